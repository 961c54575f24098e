package net.minecraft;

/**
 * Stand-in for Minecraft's GameMenuScreen (the pause menu): Back to Game, Options..., and
 * Disconnect or Save and Quit to Title.
 */
public class class_433 extends class_437 {
    private final boolean showMenu;

    public class_433(boolean showMenu) {
        // Titled Game Menu and drawn even without the menu, where the game would title it Game
        // Paused and draw no title.
        super(class_2561.method_43470("Game Menu"));
        this.showMenu = showMenu;
    }

    @Override
    protected void method_25426() {
        if (!showMenu) return;
        int x = this.field_22789 / 2 - 102;
        method_37063(class_4185.method_46430(class_2561.method_43470("Back to Game"), b -> field_22787.method_1507(null))
                .method_46434(x, this.field_22790 / 4 + 8, 204, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Options..."), b -> field_22787.method_1507(new class_429(this)))
                .method_46434(x, this.field_22790 / 4 + 80, 98, 20).method_46431());
        class_2561 quit = class_2561.method_43470(field_22787.method_1576() != null ? "Save and Quit to Title" : "Disconnect");
        method_37063(class_4185.method_46430(quit, b -> field_22787.disconnect())
                .method_46434(x, this.field_22790 / 4 + 104, 204, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_27534(field_22793, field_22785, field_22789 / 2, 40, 0xFFFFFFFF);
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
