package com.dalvovo.gui;

import com.dalvovo.config.AnchorPointConfig;
import com.dalvovo.gui.screen.UpdateNotificationScreen;
import com.dalvovo.gui.widget.AnchorPointFolderListWidget;
import com.dalvovo.manager.UpdateChecker;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.class_10799;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_2487;
import net.minecraft.class_2507;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Lists the saved folders under anchorpoint/singleplayer or anchorpoint/multiplayer, depending on
 * currentMode, with search, time, favourite and keyword filters.
 */
public class AnchorPointListScreen extends class_437 {
	private static final Logger LOGGER = LogManager.getLogger("AnchorPoint");
	private final class_437 parent;
	public Mode currentMode;
	private final List<File> allFolders = new ArrayList<>();
	private TimeFilter currentTimeFilter = TimeFilter.ALL;

	private AnchorPointFolderListWidget folderList;
	private class_342 searchField;
	private AnchorPointFolderListWidget.Entry selectedEntry;
	private class_4185 fileLocationButton;
	private class_4185 clearHistoryButton;

	private class_4185 updateButton;

	private class_4185 filterFavoritesButton;
	private boolean filterFavorites = false;

	private int worldListX, worldListWidth;
	private int updatePopupDelay = 0;

	public AnchorPointListScreen(class_437 parent, Mode mode) {
		super(class_2561.method_43470(""));
		this.parent = parent;
		this.currentMode = mode;
	}

	// Filter options for time ranges
	public enum TimeFilter {
		ALL("All Time", millis -> true),
		TODAY("Today", millis -> {
			long now = System.currentTimeMillis();
			long diff = now - millis;
			return diff < 24 * 60 * 60 * 1000L;
		}),
		THIS_WEEK("This Week", millis -> {
			long now = System.currentTimeMillis();
			long diff = now - millis;
			return diff < 7 * 24 * 60 * 60 * 1000L;
		}),
		THIS_MONTH("This Month", millis -> {
			long now = System.currentTimeMillis();
			long diff = now - millis;
			// The leading L keeps the product in long arithmetic. 30 days is 2,592,000,000 ms,
			// which would overflow an int.
			return diff < 30L * 24 * 60 * 60 * 1000L;
		}),
		THIS_YEAR("This Year", millis -> {
			long now = System.currentTimeMillis();
			long diff = now - millis;
			return diff < 365L * 24 * 60 * 60 * 1000L;
		});

		private final String displayName;
		private final Predicate<Long> filter;

		TimeFilter(String displayName, Predicate<Long> filter) {
			this.displayName = displayName;
			this.filter = filter;
		}

		public boolean matches(long timestamp) {
			return filter.test(timestamp);
		}

		public String getDisplayName() {
			return displayName;
		}
	}

	/**
	 * Re-running init rebuilds every widget and reloads folders from the new mode's directory. The
	 * time filter is kept, but the favourites filter is reset to off.
	 */
	private void switchMode(Mode mode) {
		this.currentMode = mode;
		method_25426();
	}

	@Override
	protected void method_25426() {
		super.method_25426();

		if (UpdateChecker.isChecked() && UpdateChecker.canShowPopup()) {
			// Counted down once per tick in method_25393. Init runs again on every mode switch, so
			// the countdown restarts until markPopupShown stops canShowPopup.
			updatePopupDelay = 5;
		}

		method_37067();
		final int sideBarWidth = 200;
		final int sidebarX = 10;
		final int sidebarY = 40;
		filterFavorites = false;

		worldListX = sidebarX + sideBarWidth + 10;
		int worldListY = 38;
		worldListWidth = field_22789 - worldListX;
		int worldListHeight = field_22790 - 110;
		int centerX = field_22789 / 2;
		int tabWidth = 120;

		searchField = new class_342(field_22793, sidebarX + 5, sidebarY + 5, sideBarWidth - 10, 20, class_2561.method_43470(""));
		searchField.method_1888(true);
		searchField.method_1858(true);
		searchField.method_1880(64);
		method_37063(searchField);

		// Mode switch tabs
		int tabYStart = sidebarY + 5 + 20 + 5;
		int tabHeight = 20;
		int tabSpacing = 5;

		// Singleplayer tab
		method_37063(class_4185.method_46430(
						class_2561.method_43471("anchorpoint.button.singleplayer"),
						button -> switchMode(Mode.SINGLEPLAYER)
				).method_46434(sidebarX + 5, tabYStart + 5, sideBarWidth - 10, tabHeight)
				.method_46431());

		// Multiplayer tab
		method_37063(class_4185.method_46430(
						class_2561.method_43471("anchorpoint.button.multiplayer"),
						button -> switchMode(Mode.MULTIPLAYER)
				).method_46434(sidebarX + 5, tabYStart + tabHeight + tabSpacing + 4, sideBarWidth - 10, tabHeight)
				.method_46431());

		int settingsWidth = 60;
		int settingsHeight = 20;
		int settingsX = field_22789 - settingsWidth - 10;
		int settingsY = 6;
		method_37063(class_4185.method_46430(
						class_2561.method_43470("Settings"),
						button -> field_22787.method_1507(new AnchorPointSettingsScreen(this))
				).method_46434(settingsX, settingsY, settingsWidth, settingsHeight)
				.method_46431());

		// Time filter buttons
		int filterY = tabYStart + (tabHeight + tabSpacing) * 2 + 20;
		// (200 - 15) / 2 = 92 per button. The columns start at x 15 and x 112 and end at 204,
		// inside the sidebar.
		int buttonWidth = (sideBarWidth - 15) / 2;
		int buttonGap = 5;

		TimeFilter[] filters = {
				TimeFilter.TODAY,
				TimeFilter.THIS_WEEK,
				TimeFilter.THIS_MONTH,
				TimeFilter.THIS_YEAR,
				TimeFilter.ALL
		};

		// Entries are paired left and right, and the row advances after each right-hand one. ALL
		// must stay last: it takes the full width on the third row, at y 182, and the break stops
		// the loop.
		for (int i = 0; i < filters.length; i++) {
			TimeFilter filter = filters[i];

			if (filter == TimeFilter.ALL) {
				method_37063(class_4185.method_46430(
								class_2561.method_43470(filter.getDisplayName()),
								button -> {
									currentTimeFilter = filter;
									refreshFolders();
								}
						).method_46434(sidebarX + 5, filterY, sideBarWidth - 10, 18)
						.method_46431());
				break;
			}

			boolean isLeft = i % 2 == 0;
			int buttonX = isLeft ? sidebarX + 5 : sidebarX + 5 + buttonWidth + buttonGap;

			method_37063(class_4185.method_46430(
							class_2561.method_43470(filter.getDisplayName()),
							button -> {
								currentTimeFilter = filter;
								refreshFolders();
							}
					).method_46434(buttonX, filterY, buttonWidth, 18)
					.method_46431());

			if (!isLeft) {
				filterY += 21;
			}
		}

		// The header for this button is drawn 15 pixels higher, at height - 114.
		filterFavoritesButton = class_4185.method_46430(
						getFilterFavoritesButtonText(),
						button -> {
							setFilterFavorites(!isFilteringFavorites());
							refreshFolders();
							// The label is fixed when the button is built, so it has to be set
							// again after each toggle.
							filterFavoritesButton.method_25355(getFilterFavoritesButtonText());
						}
				).method_46434(10, field_22790 - 99, sideBarWidth - 10, 20)
				.method_46431();
		method_37063(filterFavoritesButton);

		if (UpdateChecker.hasUpdate()) {
			int updateWidth = 125;
			int updateHeight = 18;
			int updateButtonGap = 5;

			// Placed 5 pixels left of the Settings button, so x = width - 200.
			int x = settingsX - updateWidth - updateButtonGap;
			int y = 6;

			updateButton = method_37063(
					class_4185.method_46430(
									class_2561.method_43471("anchorpoint.button.available_update"),
									b -> field_22787.method_1507(new UpdateNotificationScreen(this))
							)
							.method_46434(x, y, updateWidth, updateHeight)
							.method_46431()
			);
		}

		fileLocationButton = method_37063(
				class_4185.method_46430(
								class_2561.method_43471("anchorpoint.button.file_location"),
								btn -> {
									if (selectedEntry != null)
										openFileInBrowser(selectedEntry.getFolder());
								})
						.method_46434(centerX - tabWidth - 5, field_22790 - 55, tabWidth, 20)
						.method_46431());

		clearHistoryButton = method_37063(
				class_4185.method_46430(
								class_2561.method_43471(currentMode == Mode.SINGLEPLAYER
										? "anchorpoint.button.clear_world_history"
										: "anchorpoint.button.clear_server_history"), btn -> {
									// A copy, so later changes to the live multi-selection set
									// don't alter what the confirmation screen receives.
									List<AnchorPointFolderListWidget.Entry> selected = new ArrayList<>(getMultiSelectedEntries());
									if (!selected.isEmpty())
										field_22787.execute(() -> field_22787.method_1507(
												new ConfirmDeletionScreen(this, selected, this, getCurrentMode())
										));
								})
						.method_46434(centerX + 5, field_22790 - 55, tabWidth, 20)
						.method_46431());

		method_37063(class_4185.method_46430(
						class_2561.method_43471("anchorpoint.button.refresh"),
						b -> refreshFolders()
				).method_46434(centerX - tabWidth - 5, field_22790 - 30, tabWidth, 20)
				.method_46431());
		method_37063(class_4185.method_46430(
						class_2561.method_43471("anchorpoint.button.back"),
						b -> field_22787.method_1507(parent)
				).method_46434(centerX + 5, field_22790 - 30, tabWidth, 20)
				.method_46431());

		File baseDir = new File(class_310.method_1551().field_1697, "anchorpoint/" +
				(currentMode == Mode.SINGLEPLAYER ? "singleplayer" : "multiplayer"));
		// listFiles returns null when the directory can't be read. A missing directory also yields
		// null, and both leave the list empty.
		File[] found = baseDir.exists() ? baseDir.listFiles(File::isDirectory) : null;

		allFolders.clear();
		if (found != null) allFolders.addAll(List.of(found));

		folderList = new AnchorPointFolderListWidget(
				field_22787,
				this,
				worldListWidth - 200,
				worldListHeight,
				worldListY);
		// Together with the width of worldListWidth - 200, this leaves a 100-pixel margin on each
		// side of the list.
		folderList.method_46421(worldListX + 100);
		method_37063(folderList);

		// Both buttons stay disabled until an entry is selected. clearSelection uses folderList,
		// so it must run after the list is created.
		fileLocationButton.field_22763 = false;
		clearHistoryButton.field_22763 = false;
		clearSelection();

		searchField.method_47404(class_2561.method_30163("Search"));
		// Sets the listener first, then fills the list once with empty text, which matches every
		// name.
		searchField.method_1863(this::filterFolders);
		filterFolders("");
	}

	public boolean isFilteringFavorites() {
		return filterFavorites;
	}

	private class_2561 getFilterFavoritesButtonText() {
		if (isFilteringFavorites()) {
			return class_2561.method_43471("anchorpoint.button.filter_favorites.toggle_show_all");
		}
		return class_2561.method_43471("anchorpoint.button.filter_favorites.toggle_show_favorites");
	}

	private class_2561 getFavoritesFilterDisplayName() {
		return isFilteringFavorites() ?
				class_2561.method_43471("anchorpoint.button.filter_favorites.inactive") :
				class_2561.method_43471("anchorpoint.button.filter_favorites.active");
	}

	public void setFilterFavorites(boolean value) {
		this.filterFavorites = value;
	}

	/**
	 * Falls back to the folder-name suffix when server.dat is missing, can't be read, or has no
	 * "ip" tag.
	 */
	public String getServerIpForFolder(File folder) {
		File serverDat = new File(folder, "server.dat");
		if (!serverDat.exists()) return getFolderNameAfterLastDash(folder);
		try {
			class_2487 nbt = class_2507.method_10633(serverDat.toPath());
			if (nbt != null && nbt.method_10545("ip")) {
				return nbt.method_10558("ip").orElse(getFolderNameAfterLastDash(folder));
			}
		} catch (Exception ignored) {
		}
		return getFolderNameAfterLastDash(folder);
	}

	private String getFolderNameAfterLastDash(File folder) {
		String folderName = folder.getName();
		// Splits at the last backtick: "world`host" gives "host". A name ending in a backtick, or
		// with none, is returned whole.
		int lastDashIndex = folderName.lastIndexOf('`');
		if (lastDashIndex != -1 && lastDashIndex < folderName.length() - 1) {
			return folderName.substring(lastDashIndex + 1);
		}
		return folderName;
	}

	private void openFileInBrowser(File folder) {
		try {
			// The command is chosen by substring of os.name. The process is started but not waited
			// on, and only a failure to start it is logged.
			String osName = System.getProperty("os.name").toLowerCase();
			ProcessBuilder pb;
			
			if (osName.contains("win")) {
				pb = new ProcessBuilder("explorer.exe", folder.getAbsolutePath());
			} else if (osName.contains("mac")) {
				pb = new ProcessBuilder("open", folder.getAbsolutePath());
			} else {
				pb = new ProcessBuilder("xdg-open", folder.getAbsolutePath());
			}

			pb.start();
		} catch (IOException e) {
			LOGGER.error("Failed to open file in browser", e);
		}
	}

	private AnchorPointFolderListWidget.Entry lastClickedEntry = null;
	private final Set<AnchorPointFolderListWidget.Entry> multiSelected = new HashSet<>();
	
	public AnchorPointFolderListWidget.Entry getLastClickedEntry() {
		return lastClickedEntry;
	}

	public void setLastClickedEntry(AnchorPointFolderListWidget.Entry entry) {
		this.lastClickedEntry = entry;
	}

	/**
	 * Returns the live set, so callers add to and remove from the selection directly.
	 */
	public Set<AnchorPointFolderListWidget.Entry> getMultiSelectedEntries() {
		return multiSelected;
	}

	private void filterFolders(String searchText) {
		// Entries are rebuilt below, so the previous selection is found again by comparing
		// folders, not entry objects.
		AnchorPointFolderListWidget.Entry previous = selectedEntry;

		folderList.clear();
		clearSelection();
		// The search is a case-insensitive substring match. Favourites sort first, then names in
		// case-insensitive order.
		List<File> filtered = allFolders.stream()
				.filter(f -> f.getName().toLowerCase().contains(searchText.toLowerCase()))
				.filter(f -> !isFilteringFavorites() || isFavourite(f))
				.filter(this::matchesTimeFilter)
				.filter(this::matchesKeywordFilter)
				.sorted((a, b) -> {
					boolean favA = isFavourite(a);
					boolean favB = isFavourite(b);
					
					if (favA != favB) {
						return favA ? -1 : 1;
					}
					
					return a.getName().compareToIgnoreCase(b.getName());
				})
				.toList();

		for (File f : filtered) folderList.addFolder(f);

		if (previous != null) {
			for (AnchorPointFolderListWidget.Entry entry : folderList.method_25396()) {
				if (entry.getFolder().equals(previous.getFolder())) {
					folderList.method_25313(entry);
					setSelectedEntry(entry);
					break;
				}
			}
		}
	}

	/**
	 * Returns true when coords.txt is missing. In multiplayer it also returns true when server.dat
	 * is missing.
	 */
	private boolean isMissingRequiredFiles(File folder) {
		File coordsFile = new File(folder, "coords.txt");
		if (currentMode == Mode.MULTIPLAYER) {
			File serverDat = new File(folder, "server.dat");
			return !coordsFile.exists() || !serverDat.exists();
		} else {
			return !coordsFile.exists();
		}
	}

	public boolean isIncompleteFolder(File folder) {
		return isMissingRequiredFiles(folder);
	}

	private List<File> getIncompleteFolders() {
		return allFolders.stream().filter(this::isMissingRequiredFiles).toList();
	}

	@Override
	public void method_25393() {
		super.method_25393();
		if (updatePopupDelay > 0) {
			updatePopupDelay--;
			// markPopupShown runs before the screen changes, so the popup opens at most once per
			// countdown.
			if (updatePopupDelay == 0) {
				UpdateChecker.markPopupShown();
				field_22787.method_1507(new UpdateNotificationScreen(this));
			}
		}
	}

	/**
	 * Uses the newest timestamp in coords.txt that sits between brackets in "yyyy-MM-dd HH:mm:ss"
	 * form, read in the system time zone. Lines that don't parse are skipped.
	 */
	private boolean matchesTimeFilter(File folder) {
		if (currentTimeFilter == TimeFilter.ALL) {
			return true;
		}

		File coordsFile = new File(folder, "coords.txt");
		if (!coordsFile.exists()) {
			return false;
		}

		try {
			List<String> lines = Files.readAllLines(coordsFile.toPath());
			long latestTimestamp = 0;

			for (String line : lines) {
				if (line.trim().startsWith("[")) {
					String raw = line.substring(line.indexOf('[') + 1, line.indexOf(']')).trim();
					try {
						LocalDateTime dt = LocalDateTime.parse(raw, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
						long millis = dt.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
						if (millis > latestTimestamp) {
							latestTimestamp = millis;
						}
					} catch (Exception ignored) {
						// Parsing failure: do not add any timestamp
					}
				}
			}

			// The starting value is 0, so a timestamp at or before the epoch counts as none found.
			if (latestTimestamp <= 0) {
				// No valid timestamp found: filter the folder out
				return false;
			}

			return currentTimeFilter.matches(latestTimestamp);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Filters folders by include/exclude keywords
	 */
	private boolean matchesKeywordFilter(File folder) {
		// Matching is case-insensitive on both sides. An empty include list admits every name, and
		// any excluded keyword overrides an included one.
		String folderName = folder.getName().toLowerCase();

		List<String> included = AnchorPointConfig.getIncludedKeywords();
		List<String> excluded = AnchorPointConfig.getExcludedKeywords();

		// If includedKeywords not empty, folder must contain at least one keyword
		if (!included.isEmpty()) {
			boolean matchesIncluded = false;
			for (String keyword : included) {
				if (folderName.contains(keyword.toLowerCase())) {
					matchesIncluded = true;
					break;
				}
			}
			if (!matchesIncluded) return false;
		}

		// If any excluded keyword is found, filter out folder
		for (String keyword : excluded) {
			if (folderName.contains(keyword.toLowerCase())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Favourite status is only the presence of a marker file inside the folder.
	 */
	public boolean isFavourite(File folder) {
		return new File(folder, "favourite.txt").exists();
	}

	public void setFavourite(File folder, boolean favourite) {
		File fav = new File(folder, "favourite.txt");
		try {
			if (favourite) Files.createFile(fav.toPath());
			else Files.deleteIfExists(fav.toPath());
		} catch (FileAlreadyExistsException ignored) {
		} catch (IOException e) {
			LOGGER.error("Failed to toggle favourite for {}", folder.getName(), e);
		}
	}

	public void toggleFavourite(File folder) {
		setFavourite(folder, !isFavourite(folder));
	}

	@Override
	public boolean method_25404(class_11908 keyInput) {
		// The screen handles the key first, and the search field gets it only if the screen
		// doesn't consume it.
		return super.method_25404(keyInput) || searchField.method_25404(keyInput);
	}

	/**
	 * All typed characters go to the search field.
	 */
	public boolean method_25400(class_11905 charInput) {
		return searchField.method_25400(charInput);
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		// The dividers and dimmed panels are drawn before super.method_25394, so widgets appear on
		// top of them.
		context.method_25294(0, 30, field_22789, 31, 0xFF606060);
		context.method_25294(worldListX - 1, 31, worldListX, field_22790 - 65, 0xFF606060);
		context.method_25294(0, field_22790 - 65, field_22789, field_22790 - 64, 0xFF606060);
		context.method_25294(0, 31, field_22789, field_22790 - 65, 0x66000000);
		context.method_25294(worldListX, 31, worldListX + worldListWidth, field_22790 - 65, 0x66000000);

		context.method_27534(field_22793, class_2561.method_43469(
						currentMode == Mode.SINGLEPLAYER ? "anchorpoint.button.singleplayer_worlds" : "anchorpoint.button.multiplayer_servers",
						class_2561.method_43470("AnchorPoint -")),
				field_22789 / 2, 13, 0xFFFFFFFF);

		int sidebarX = 10;
		int sidebarY = 40;
		int tabHeight = 20;
		int tabSpacing = 5;
		int tabYStart = sidebarY + 5 + 20 + 5;
		int filterYStart = tabYStart + (tabHeight + tabSpacing) * 2 + 20;

		context.method_27535(
				field_22793,
				class_2561.method_43469("anchorpoint.text.header_filter_time", currentTimeFilter.getDisplayName()),
				sidebarX + 5, filterYStart - 15,
				0xFFAAAAAA
		);

		context.method_27535(
				field_22793,
				class_2561.method_43469("anchorpoint.text.header_filter_favorites", getFavoritesFilterDisplayName()),
				sidebarX + 5, field_22790 - 114,
				0xFFAAAAAA
		);

		if (allFolders.isEmpty()) {
			context.method_27534(field_22793, class_2561.method_43471(
							currentMode == Mode.SINGLEPLAYER ? "anchorpoint.text.nothing_here_world" : "anchorpoint.text.nothing_here_server"),
					worldListX + worldListWidth / 2, 65, 0xFFFFFFFF);
		} else if (!folderList.method_25396().isEmpty()) {
			AnchorPointFolderListWidget.Entry lastEntry = folderList.method_25396().getLast();
			// The tip goes 10 pixels below the last entry's top plus 45, and is drawn only if that
			// point is above folderList.method_55443().
			int lastEntryBottom = lastEntry.method_46427() + 45;
			int tipY = lastEntryBottom + 10;
			if (tipY < folderList.method_55443()) {
				context.method_27534(
						field_22793,
						class_2561.method_43471(currentMode == Mode.SINGLEPLAYER ? "anchorpoint.text.world_not_showing" : "anchorpoint.text.server_not_showing"),
						worldListX + worldListWidth / 2, tipY, 0xFFFFFFFF
				);
			}
		}

		List<File> incompleteFolders = getIncompleteFolders();
		// With no visible entries, the count goes at a fixed y. Otherwise it goes 25 pixels below
		// the last entry, under the tip at +10.
		if (!incompleteFolders.isEmpty() && folderList.method_25396().isEmpty()) {
			int messageY = 95;
			context.method_27534(
					field_22793,
					class_2561.method_43469("anchorpoint.text.incomplete_folders_found", incompleteFolders.size()),
					worldListX + worldListWidth / 2, messageY, 0xFFFF5555
			);

			context.method_27534(
					field_22793,
					class_2561.method_43471("anchorpoint.text.incomplete_folders_suggestion"),
					worldListX + worldListWidth / 2, messageY + 15, 0xFFAAAAAA
			);
		} else if (!incompleteFolders.isEmpty() && !folderList.method_25396().isEmpty()) {
			AnchorPointFolderListWidget.Entry lastEntry = folderList.method_25396().getLast();
			int lastEntryBottom = lastEntry.method_46427() + 45;

			int warningY = lastEntryBottom + 25;
			if (warningY < folderList.method_55443()) {
				context.method_27534(
						field_22793,
						class_2561.method_43469(
								"anchorpoint.text.incomplete_folders_warning", incompleteFolders.size()
						),
						worldListX + worldListWidth / 2, warningY, 0xFFFFAA00
				);
			}
		}

		super.method_25394(context, mouseX, mouseY, delta);

		// Drawn after super.method_25394 so the badge overlays the update button's top-right
		// corner.
		if (UpdateChecker.hasUpdate() && updateButton != null) {
			class_2960 badge = class_2960.method_60656("icon/trial_available");
			int size = 8;

			int x = updateButton.method_46426() + updateButton.method_25368() - size - 4;
			int y = updateButton.method_46427() + 4;

			context.method_52707(class_10799.field_56883, badge, x, y, size, size, 0xFFFFFFFF);
		}
	}

	public Mode getCurrentMode() {
		return currentMode;
	}

	public AnchorPointFolderListWidget.Entry getSelectedEntry() {
		return selectedEntry;
	}

	public enum Mode {
		SINGLEPLAYER,
		MULTIPLAYER
	}

	/**
	 * The file-location and clear-history buttons are enabled exactly when an entry is selected.
	 */
	public void setSelectedEntry(AnchorPointFolderListWidget.Entry entry) {
		this.selectedEntry = entry;
		boolean hasSelection = entry != null;
		fileLocationButton.field_22763 = hasSelection;
		clearHistoryButton.field_22763 = hasSelection;
	}

	private void clearSelection() {
		this.selectedEntry = null;
		this.lastClickedEntry = null;
		folderList.method_25313(null);
		fileLocationButton.field_22763 = false;
		clearHistoryButton.field_22763 = false;
	}

	/**
	 * Reloads the folder list from disk and applies the search text and the favourite, time and
	 * keyword filters, sorted as filterFolders sorts.
	 */
	public void refreshFolders() {
		folderList.clear();
		File baseDir = new File(class_310.method_1551().field_1697, "anchorpoint/" +
				(currentMode == Mode.SINGLEPLAYER ? "singleplayer" : "multiplayer"));
		File[] folders = baseDir.exists() ? baseDir.listFiles(File::isDirectory) : null;
		if (folders == null) return;
		allFolders.clear();
		allFolders.addAll(List.of(folders));
		filterFolders(searchField.method_1882());
	}
}
