/*
 * Draws the logo as bold text, not the game's texture; Realms does nothing, and Singleplayer and
 * Multiplayer skip the game's world and server list screens.
 */
package net.minecraft;

/**
 * Stand-in for Minecraft's TitleScreen with vanilla's buttons and layout. Singleplayer joins the
 * world given at launch and Multiplayer the server given (it is inactive without one).
 */
public class class_442 extends class_437 {
    public class_442() {
        super(class_2561.method_43470("Title Screen"));
    }

    @Override
    protected void method_25426() {
        int y = this.field_22790 / 4 + 48;
        int x = this.field_22789 / 2 - 100;
        method_37063(class_4185.method_46430(class_2561.method_43470("Singleplayer"), b -> field_22787.joinWorld())
                .method_46434(x, y, 200, 20).method_46431());
        class_4185 multiplayer = method_37063(class_4185.method_46430(class_2561.method_43470("Multiplayer"), b -> field_22787.joinServer())
                .method_46434(x, y + 24, 200, 20).method_46431());
        multiplayer.field_22763 = field_22787.options.serverName() != null;
        method_37063(class_4185.method_46430(class_2561.method_43470("Minecraft Realms"), b -> {})
                .method_46434(x, y + 48, 200, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Options..."), b -> field_22787.method_1507(new class_429(this)))
                .method_46434(x, y + 84, 98, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Quit Game"), b -> field_22787.scheduleStop())
                .method_46434(x + 102, y + 84, 98, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_27534(field_22793, class_2561.method_43470("MINECRAFT").method_27694(s -> s.method_10982(true)),
                field_22789 / 2, 30, 0xFFFFFFFF);
        context.method_25303(field_22793, "Minecraft " + class_155.VERSION + " (stand-in)", 2, field_22790 - 10, 0xFFFFFFFF);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25422() {
        return false;
    }
}
