/*
 * Lets the player pick a game server and an account, and download game data before it is present.
 * The server list lives in parallel static arrays filled by loadServerList, either from the stored
 * record or through fetchServerList and parseServerList, which persists it with saveServerList.
 * Three static flags, dataReady, loaded and downloading, decide which panel paint draws and which
 * buttons exist. Touch hits, or key presses through refreshMenu, produce MenuItems whose action
 * codes come back into onCommand. SplashScreen sets serverIndex and the connection target from the
 * same static state before onShow and setupMenus index serverNames with it.
 */
package unnamed;

import selnoVo.GameScreen;
import selnoVo.MyMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ServerSelectScreen extends MenuBase implements ActionListener {
	/**
	 * Parallel with serverHosts, serverPorts and serverTypes: entry i of each describes the same
	 * server, and serverIndex selects one of them.
	 */
	public static String[] serverNames;
	public static String[] serverHosts;
	public static short[] serverPorts;
	/**
	 * Key focus position: before data is ready, 0 is the load button, 1 the account box and any
	 * other value the server box; once ready, 0 is the account box and any other value the server
	 * box.
	 */
	private static int menuIndex;
	public static boolean ready;
	private static boolean isSonyEricsson;
	private static byte[] serverTypes;
	private static boolean isBeta;
	private Avatar accountBox;
	private Avatar serverBox;
	private int menuX;
	private int menuY;
	private int titleY;
	private static String serverListUrl;
	public static int serverIndex;
	/**
	 * Set by onShow and cleared by showDownloadScreen; while true, update drops the load button.
	 */
	public static boolean loaded;
	/**
	 * Percent value fed to the download gauge; update treats 100 as finished.
	 */
	public static int loadProgress;
	public static String currentServerName;
	public static int resourceCount;
	public static int resourcesReceived;
	/**
	 * Set once action 2 has requested the resource pack, so another press sends no second request;
	 * cleared by actions 1 and 4 and by showDownloadScreen.
	 */
	public static boolean downloading;
	/** Status text of the resource download (message -60). */
	public static String statusText;
	private MenuItem loadButton;
	private MenuItem playButton;
	private MenuItem configButton;
	public String gameName;
	public static int pendingAction;
	/**
	 * -1 draws the busy spinner beside the server box; any other value picks a 7-pixel row of
	 * MainMenuPanel.statIcon.
	 */
	public static int statusIconFrame;
	/**
	 * Set by onShow when the stored vcBig byte is positive or deviceType is 1, cleared by
	 * showDownloadScreen.
	 */
	public static boolean dataReady;

	/**
	 * Parses one of the two fetched lists. If the primary is null, nothing is parsed and a message
	 * is shown. If the vendor-property flag set in the constructor is on, the primary is parsed as
	 * it is. Otherwise the longer list is parsed, with ties going to the backup, or only the
	 * primary when there is no backup.
	 */
	private static void fetchServerList() {

		String primary = ActionRunner.fetchPrimary(serverListUrl);
		String backup = ActionRunner.fetchBackup(serverListUrl);

		(new StringBuffer("aa= ")).append(primary).toString();
		MathUtils.placeholder();

		if (primary == null) {

			GameScreen.showMessage(ConfigForm.getPetLabel());

		} else {
			if (isSonyEricsson) {

				parseServerList(primary);

			} else {

				if (primary != null && backup == null) {

					// With no backup, a primary shorter than 20 characters is replaced by a
					// built-in single-server list, so the arrays still get one entry.
					if (primary.equals("") || primary.length() < 20) {

						primary = "Open Beta:203.0.113.10:19150:0";

					}

					parseServerList(primary);
				}

				if (primary != null && backup != null) {
					if (primary.length() > backup.length()) {
						parseServerList(primary);
					} else {
						parseServerList(backup);
					}
				}
			}
		}
	}

	/**
	 * Splits the list on commas, then splits each entry on colons as name:host:port:type. Entries
	 * with fewer than four fields, or whose port or type does not parse, are skipped. For example,
	 * "A:h1:5000:1,B:h2" keeps only A, with port 5000 and type 1. Ports must fit a signed short,
	 * so any port above 32767 drops its entry.
	 */
	private static void parseServerList(String list) {

		int i;
		String[] parts;
		String[] fields;

		(new StringBuffer(" ")).append(list).toString();
		MathUtils.placeholder();

		list = list.trim();
		parts = MathUtils.splitString(list, ",", 0);

		if (parts == null || parts.length == 0) {
			return;
		}

		String[] names = new String[parts.length];
		String[] hosts = new String[parts.length];
		short[] ports = new short[parts.length];
		byte[] types = new byte[parts.length];
		// Number of accepted entries, which is also the write index into the oversized
		// temporaries; these are trimmed to count afterwards.
		int count = 0;

		for (i = 0; i < parts.length; i++) {
			parts[i] = parts[i].trim();
			fields = MathUtils.splitString(parts[i], ":", 0);
			if (fields == null || fields.length < 4 || fields[0] == null || fields[1] == null
					|| fields[2] == null || fields[3] == null) {
				continue;
			}
			try {
				ports[count] = Short.parseShort(fields[2]);
				types[count] = Byte.parseByte(fields[3].trim());
			} catch (NumberFormatException e) {
				continue;
			}
			names[count] = fields[0];
			hosts[count] = fields[1];
			count++;
		}

		// If no entry was accepted, the previous arrays stay as they were and nothing is saved.
		if (count == 0) {
			return;
		}

		// isBeta is true only when the last comma-separated part, after trimming, is exactly "0".
		isBeta = parts[parts.length - 1].equals("0");
		ServerSelectScreen.serverNames = new String[count];
		serverHosts = new String[count];
		serverPorts = new short[count];
		serverTypes = new byte[count];
		System.arraycopy(names, 0, serverNames, 0, count);
		System.arraycopy(hosts, 0, serverHosts, 0, count);
		System.arraycopy(ports, 0, serverPorts, 0, count);
		System.arraycopy(types, 0, serverTypes, 0, count);

		// Once the list is stored, the next loadServerList reads the record instead of fetching
		// again.
		saveServerList();
		GameScreen.clearPopup();

	}

	/**
	 * Draws plain black until dataReady, then the scene background. The panel, logo and boxes
	 * appear only while no popup is open. Before data is ready, the panel shows either the prompt,
	 * load button and boxes, or, while downloading, the progress gauge; once loaded but not ready,
	 * only the frame and logo. When ready, touch devices also get the play button, plus config
	 * when deviceType is 1, unless the menu host is active.
	 */
	public final void paint(Graphics2 g) {

		// The panel is 125 tall only in the initial prompt state; every other state uses 105.
		// Screens at least 200 wide widen it from 160 to 180.
		int panelHeight = 105;
		int panelWidth = 160;

		if (!dataReady) {
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			g.setClip(0, 0, screenWidth, screenHeight);
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
		} else {
			BackgroundScene.paint(g);
		}

		// Determine content height based on load state
		if (dataReady) {
			panelHeight = 105;
		} else if (loaded || downloading) {
			panelHeight = 105;
		} else {
			panelHeight = 125;
		}

		// Determine panel width
		if (GameScreen.screenWidth >= 200) {
			panelWidth = 180;
		}

		if (GameScreen.activePopup == null) {

			// Draw the centered panel frame
			MenuBase.drawFrame(g, menuX, menuY - 10, panelWidth, panelHeight);

			// Title logo
			g.drawImage(TrainingScreen.logoImage, GameScreen.screenWidth / 2, titleY, 3);

			if (!dataReady) {

				if (!loaded) {

					if (!downloading) {

						Fonts.defaultFont.drawString(g, (new StringBuffer("Tải ")).append(gameName).append(" dữ liệu để chơi").toString(),
								GameScreen.screenWidth / 2, menuY + 90, 2);

						if (loadButton != null) {
							loadButton.render(g);
						}

						accountBox.paint(g);
						serverBox.paint(g);

						g.setClip(0, 0, screenWidth, screenHeight);

						if (statusIconFrame == -1) {
							GameScreen.drawBusySpinner(serverBox.x + serverBox.width - 20, serverBox.y + 11, g);
						} else {
							// The source row starts at statusIconFrame * 7, so frame 2 reads the
							// 7x7 cell at y 14.
							g.drawRegion(MainMenuPanel.statIcon, 0, statusIconFrame * 7, 7, 7, 0,
									serverBox.x + serverBox.width - 15, serverBox.y + 8, 0);
						}

					} else {

						if (loadButton != null) {
							loadButton.render(g);
						}

						Fonts.defaultFont.drawString(g, "Đang tải dữ liệu", GameScreen.screenWidth / 2, menuY + 30, 2);
						// Both gauges share one position: the first is drawn with a full value of
						// 100 as the track, then the second is drawn over it with loadProgress.
						TrainingScreen.drawGaugeSegment(TrainingScreen.lineColor00Image,
								TrainingScreen.lineColor01Image, TrainingScreen.lineColor02Image,
								GameScreen.screenWidth / 2 - 50, menuY + 60, 100, 100.0F, g);
						TrainingScreen.drawGaugeSegment(TrainingScreen.lineColor20Image,
								TrainingScreen.lineColor21Image, TrainingScreen.lineColor22Image,
								GameScreen.screenWidth / 2 - 50, menuY + 60, 100, loadProgress, g);
					}
				}
			} else {

				if (!GameScreen.menuHost.active && GameScreen.hasTouch) {
					playButton.render(g);

					if (Graphics2.deviceType == 1) {
						// Draw config button
						configButton.render(g);
					}
				}

				accountBox.paint(g);
				serverBox.paint(g);

				g.setClip(0, 0, screenWidth, screenHeight);

				if (statusIconFrame == -1) {
					GameScreen.drawBusySpinner(serverBox.x + serverBox.width - 11, serverBox.y + 11, g);
				} else {
					g.drawRegion(MainMenuPanel.statIcon, 0, statusIconFrame * 7, 7, 7, 0, serverBox.x + serverBox.width - 15,
							serverBox.y + 8, 0);
				}
			}
		}

		super.paint(g);
	}

	/**
	 * While data is not ready, Camera.camX advances one unit per frame. The load button is dropped
	 * once loaded is set or progress reaches 100; paint and handleButtons skip a null button.
	 */
	public final void update() {

		if (!dataReady) {

			Camera.camX++;

			if (loaded || loadProgress == 100) {
				loadButton = null;
			}
		}

		super.update();
	}

	/**
	 * Sizes both boxes at 140 wide, or 160 on screens at least 200 wide. The panel is centred
	 * using 184, or 152 when 184 is not less than the screen width. For example, a 240-wide screen
	 * gets menuX = 120 - 92 = 28.
	 */
	public ServerSelectScreen() {

		int panelWidth;

		// A vendor-specific system property; when present, fetchServerList parses the primary list
		// without consulting the backup.
		isSonyEricsson = System.getProperty("com.sonyericsson.imei") != null;

		panelWidth = 140;
		if (GameScreen.screenWidth >= 200) {
			panelWidth = 160;
		}

		menuY = GameScreen.halfHeight - 30;

		accountBox = new Avatar();
		accountBox.y = GameScreen.halfHeight - MenuBase.textHeight - 9;
		accountBox.width = panelWidth;
		accountBox.height = MenuBase.textHeight + 2;
		accountBox.focused = false;
		accountBox.setInputType(0);

		String user;
		if ((user = MathUtils.loadPref("armyUser")) == null) {
			accountBox.setText("Tài khoản: Mới");
		} else {
			accountBox.setText(user);
		}

		serverBox = new Avatar();
		serverBox.y = GameScreen.halfHeight - 4;
		serverBox.width = panelWidth;
		serverBox.height = MenuBase.textHeight + 2;
		serverBox.focused = false;
		serverBox.setInputType(0);

		panelWidth = 184;
		if (panelWidth >= GameScreen.screenWidth) {
			panelWidth = 152;
		}

		menuX = GameScreen.screenWidth / 2 - panelWidth / 2;

		// On narrow screens titleY reads accountBox.y before it is moved to menuY + 20 below, so
		// it uses the provisional halfHeight - textHeight - 9 value. Reordering these lines would
		// move the logo.
		titleY = GameScreen.screenWidth >= 200 ? menuY - 30 : accountBox.y - 30;

		accountBox.x = menuX + 10;
		accountBox.y = menuY + 20;

		serverBox.x = menuX + 10;
		serverBox.y = menuY + 55;
	}

	/**
	 * Applies menuIndex to the hover and focus flags and rebuilds centerButton with the action
	 * that position fires: 2 for download, 7 for account, 5 for server list. In the not-ready
	 * branch loadButton must be non-null, and in the ready branch playButton must be. On touch
	 * devices the ready branch leaves centerButton unchanged.
	 */
	private void refreshMenu() {

		if (!dataReady) {

			if (!loaded && !downloading) {

				if (menuIndex == 0) {

					loadButton.hovered = true;
					accountBox.focused = false;
					serverBox.focused = false;

					centerButton = new MenuItem("", this, 2, null);

				} else if (menuIndex == 1) {

					loadButton.hovered = false;
					accountBox.focused = true;
					serverBox.focused = false;

					centerButton = new MenuItem("", this, 7, null);

				} else {

					loadButton.hovered = false;
					accountBox.focused = false;
					serverBox.focused = true;

					centerButton = new MenuItem("", this, 5, null);
				}
			}

		} else {

			if (menuIndex == 0) {

				playButton.hovered = false;
				accountBox.focused = true;
				serverBox.focused = false;

				if (!GameScreen.hasTouch) {
					centerButton = new MenuItem("Chọn TK", this, 7, null);
				}

			} else {

				playButton.hovered = false;
				accountBox.focused = false;
				serverBox.focused = true;

				if (!GameScreen.hasTouch) {
					centerButton = new MenuItem("Chọn m.chủ", this, 5, null);
				}
			}
		}

		(new StringBuffer("process input ")).append(centerButton.action).toString();
		MathUtils.placeholder();
	}

	/**
	 * On touch, pressing inside a box focuses it, and releasing inside it fires action 7 or 5.
	 * Clearing pointerReleased keeps that release from being handled again. Touches elsewhere
	 * clear both focuses. While downloading, box touches are ignored, but the load button, now a
	 * cancel button, still responds. On keys, indexes 8 and 2 step menuIndex forward and back with
	 * wrap-around.
	 */
	public final void handleButtons() {

		int maxIndex;

		if (GameScreen.hasTouch) {
			if (!dataReady) {
				if (!downloading) {

					if (GameScreen.isTouchInRect(accountBox.x, accountBox.y, accountBox.width, accountBox.height)) {
						accountBox.focused = true;
						serverBox.focused = false;

						if (GameScreen.pointerReleased) {
							accountBox.focused = false;
							GameScreen.pointerReleased = false;

							(new MenuItem("", this, 7, null)).activate();
						}
					} else if (GameScreen.isTouchInRect(serverBox.x, serverBox.y, serverBox.width, serverBox.height)) {
						serverBox.focused = true;
						accountBox.focused = false;

						if (GameScreen.pointerReleased) {
							serverBox.focused = false;
							GameScreen.pointerReleased = false;

							(new MenuItem("", this, 5, null)).activate();
						}
					} else {
						accountBox.focused = false;
						serverBox.focused = false;
					}
				}

				if (loadButton != null && loadButton.checkHit()) {
					loadButton.activate();
				}

				// Returning after the base call keeps the trailing super.handleButtons from
				// running a second time this frame.
				super.handleButtons();
				return;
			} else {

				if (GameScreen.isTouchInRect(accountBox.x, accountBox.y, accountBox.width, accountBox.height)) {
					accountBox.focused = true;
					serverBox.focused = false;

					if (GameScreen.pointerReleased) {
						accountBox.focused = false;
						GameScreen.pointerReleased = false;

						(new MenuItem("", this, 7, null)).activate();
					}
				} else if (GameScreen.isTouchInRect(serverBox.x, serverBox.y, serverBox.width, serverBox.height)) {
					serverBox.focused = true;
					accountBox.focused = false;

					if (GameScreen.pointerReleased) {
						serverBox.focused = false;
						GameScreen.pointerReleased = false;

						(new MenuItem("", this, 5, null)).activate();
					}
				} else {
					accountBox.focused = false;
					serverBox.focused = false;
				}

				if (playButton != null && playButton.checkHit()) {
					playButton.activate();
				}

				if (Graphics2.deviceType == 1 && (configButton != null && configButton.checkHit())) {
					configButton.activate();
				}
			}
		} else {

			if (GameScreen.keyPressed[8]) {

				// There are three positions normally and two once data is both ready and loaded.
				// For example, stepping forward from 2 with max 2 gives 3, which wraps to 0;
				// stepping back from 0 goes to maxIndex.
				maxIndex = 2;

				if (dataReady && loaded) {
					maxIndex = 1;
				}

				GameScreen.keyPressed[8] = false;

				menuIndex++;

				if (menuIndex > maxIndex) {
					menuIndex = 0;
				}

				refreshMenu();
			}

			if (GameScreen.keyPressed[2]) {

				maxIndex = 2;

				if (dataReady && loaded) {
					maxIndex = 1;
				}

				GameScreen.keyPressed[2] = false;

				menuIndex--;

				if (menuIndex < 0) {
					menuIndex = maxIndex;
				}

				refreshMenu();
			}
		}

		super.handleButtons();
	}

	/**
	 * Record layout: isBeta as a boolean and the count as a byte, then for each server the name
	 * and host as UTF, the port as a short and the type as a byte. loadServerList reads them back
	 * in the same order. The count is written as one byte and read unsigned, so up to 255 servers
	 * round-trip. Exceptions are printed and not rethrown.
	 */
	private static void saveServerList() {

		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(byteOut);

		try {
			dataOut.writeBoolean(isBeta);

			dataOut.writeByte(serverNames.length);

			for (int i = 0; i < serverNames.length; i++) {
				dataOut.writeUTF(serverNames[i]);
				dataOut.writeUTF(serverHosts[i]);
				dataOut.writeShort(serverPorts[i]);
				dataOut.writeByte(serverTypes[i]);
			}

			RecordStorage.saveRecord("NRlink", byteOut.toByteArray());

			dataOut.close();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * With no stored record it fetches from the network instead; that fills and stores the arrays
	 * only when parsing accepts at least one entry. A read error partway through leaves the arrays
	 * at full count, with the remaining slots null or zero.
	 */
	public static void loadServerList() {

		byte[] data;

		if ((data = RecordStorage.loadRecord("NRlink")) == null) {
			fetchServerList();
			return;
		}

		ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
		DataInputStream dataIn = new DataInputStream(byteIn);
		int count;

		try {
			isBeta = dataIn.readBoolean();

			ServerSelectScreen.serverNames = new String[count = dataIn.readUnsignedByte()];
			serverHosts = new String[count];
			serverPorts = new short[count];
			serverTypes = new byte[count];

			for (int i = 0; i < count; i++) {
				serverNames[i] = dataIn.readUTF();
				serverHosts[i] = dataIn.readUTF();
				serverPorts[i] = dataIn.readShort();
				serverTypes[i] = dataIn.readByte();
			}

			dataIn.close();
		} catch (IOException ex) {

			ex.printStackTrace();
		}
	}

	/**
	 * Shows the ready state: refreshes the account label, where a missing or empty name shows the
	 * new-account text, rebuilds the play and config buttons and marks loaded. serverNames must
	 * already hold an entry at serverIndex.
	 */
	public final void onShow() {

		Camera.shakeType = 0;
		Camera.camX = 0;

		String user;
		if ((user = MathUtils.loadPref("armyUser")) == null) {
			accountBox.setText("Tài khoản: Mới");
			playButton = new MenuItem("Chơi", this, 3, null);
		} else if (user.equals("")) {
			accountBox.setText("Tài khoản: Mới");
			playButton = new MenuItem("Chơi", this, 3, null);
		} else {
			accountBox.setText(user);
			playButton = new MenuItem("Chơi", this, 3, null);
		}

		ready = false;
		LoginScreen.instance = null;

		// Data counts as present when the stored vcBig byte is positive or deviceType is 1;
		// background 6 is loaded at the same time.
		if (RecordStorage.loadByte("vcBig") > 0 || Graphics2.deviceType == 1) {
			dataReady = true;
			BackgroundScene.loadBackground(6);
		}

		loaded = true;
		serverBox.setText((new StringBuffer("Máy chủ: ")).append(serverNames[serverIndex]).toString());
		configButton = new MenuItem("Cấu hình", this, 8, null);

		// With deviceType above 1, the play button is centred alone. Otherwise play sits 84 left
		// of centre and config 8 right of it, both at menuY + 110.
		if (Graphics2.deviceType > 1) {
			playButton.posX = GameScreen.screenWidth / 2 - MenuBase.buttonWidth / 2;
			playButton.posY = menuY + 110;
		} else {
			playButton.posX = GameScreen.screenWidth / 2 - 84;
			playButton.posY = menuY + 110;
			configButton.posX = GameScreen.screenWidth / 2 + 8;
			configButton.posY = menuY + 110;
		}

		// Without touch, play and config become the left and right soft buttons, and refreshMenu
		// then puts focus on position 0.
		if (!GameScreen.hasTouch) {
			leftButton = playButton;
			rightButton = configButton;
		}
		super.onShow();

		if (!GameScreen.hasTouch) {
			menuIndex = 0;
			refreshMenu();
		}
	}

	/**
	 * Commits serverIndex: stores it under svselect for the next start, points MyMidlet at that
	 * host and port, and builds the host:port:link string. It then sends the server key and
	 * requests versions. Frame 2 replaces the spinner with its icon row.
	 */
	public static void selectServer() {
		statusIconFrame = 2;

		RecordStorage.saveByte("svselect", serverIndex);
		MyMidlet.host = serverHosts[serverIndex];
		MyMidlet.port = serverPorts[serverIndex];
		MathUtils.setLinkPlatform((new StringBuffer(String.valueOf(MyMidlet.host))).append(":").append(MyMidlet.port)
				.append(":").append("link").toString());

		CardService.getInstance().sendServerKey(MyMidlet.serverKey);
		CardService.getInstance().requestVersions();
	}

	/**
	 * Each if is independent, so only the blocks matching action run; 1000 only makes sure a
	 * connection exists.
	 */
	public final void onCommand(int action, Object extra) {
		int hasArmy;
		int hasAo;
		String newId;

		(new StringBuffer("perform ")).append(action).toString();
		MathUtils.placeholder();

		if (action == 1000) {
			LoginScreen.ensureConnected();
		}

		// Actions 1 and 4 restart the download state: showDownloadScreen on the shared instance
		// clears the flags and rebuilds the buttons, then the load button is hovered and the
		// centre key fires 2 again.
		if (action == 1 || action == 4) {

			if (GameScreen.serverSelectScreen == null) {
				GameScreen.serverSelectScreen = new ServerSelectScreen();
			}

			if (!dataReady) {
				TrainingScreen.keyIndex8 = -100;
			}

			resourcesReceived = 0;
			loadProgress = 0;

			GameScreen.serverSelectScreen.showDownloadScreen();
			downloading = false;

			loadButton.hovered = true;

			centerButton = new MenuItem("", this, 2, null);
		}

		// Action 2 turns the load button into one firing 4 at menuY + 110. The resource pack is
		// requested only when no download is running, so repeated presses send a single request.
		if (action == 2) {
			LoginScreen.ensureConnected();
			loadButton = new MenuItem("Hủy", this, 4, null);
			loadButton.posX = GameScreen.screenWidth / 2 - MenuBase.buttonWidth / 2;
			loadButton.posY = menuY + 110;

			centerButton = new MenuItem("", this, 4, null);

			if (!downloading) {
				CardService.getInstance().requestResourcePack();

				if (!GameScreen.hasTouch) {
					loadButton.hovered = true;
					centerButton = new MenuItem("", this, 4, null);
				}

				downloading = true;
			}
		}

		// Action 3: if neither armyUser nor userAo holds a non-empty value, a new id is
		// registered; otherwise LoginScreen tries to log in.
		if (action == 3) {

			MathUtils.placeholder();
			LoginScreen.getInstance().onShow();

			hasArmy = RecordStorage.loadString("armyUser") == null ? 0
					: (RecordStorage.loadString("armyUser").equals("") ? 0 : 1);

			hasAo = RecordStorage.loadString("userAo") == null ? 0
					: (RecordStorage.loadString("userAo").equals("") ? 0 : 1);

			if (hasArmy == 0 && hasAo == 0) {

				LoginScreen.ensureConnected();
				GameScreen.showNotice(ConfigForm.getScoreLabel());

				// The id is the device id or, when that is missing or empty, the current millis,
				// "a" and a random value, for example 12345a7. It is stored under userAo before
				// registering, so later presses take the login path.
				if ((newId = ActionRunner.getDeviceId()) == null || newId.equals("")) {
					newId = (new StringBuffer(String.valueOf(System.currentTimeMillis())))
							.append("a").append(MathUtils.randomRange(0, 100)).toString();
				}

				RecordStorage.saveString("userAo", newId);
				CardService.getInstance().registerUser(newId);

				MathUtils.placeholder();

			} else {
				LoginScreen.getInstance().tryLogin();
			}
		}

		// Action 5 opens a chooser with one entry per server, each entry firing action 6.
		if (action == 5) {
			ItemList list = new ItemList("");

			for (int i = 0; i < ServerSelectScreen.serverNames.length; i++) {
				list.addElement(new MenuItem(serverNames[i], this, 6, null));
			}

			GameScreen.menuHost.open(list);
		}

		// Action 6 takes the chosen row from menuHost.selectedIndex, drops any live connection
		// (showing the spinner) and reconnects to the new host and port. Unlike selectServer, it
		// does not write svselect.
		if (action == 6) {

			serverIndex = GameScreen.menuHost.selectedIndex;

			if (Client.getInstance().isConnected()) {
				Client.getInstance().disconnect();
				statusIconFrame = -1;
			}

			MyMidlet.host = serverHosts[serverIndex];
			MyMidlet.port = serverPorts[serverIndex];

			LoginScreen.ensureConnected();

			serverBox.setText((new StringBuffer("Máy chủ: ")).append(serverNames[serverIndex]).toString());
		}

		if (action == 7) {
			LoginScreen.getInstance().onShow();
		}

		// Action 11 registers a fresh id unconditionally, the same way action 3 does when no
		// account is stored.
		if (action == 11) {
			LoginScreen.getInstance().onShow();
			LoginScreen.ensureConnected();
			GameScreen.showNotice(ConfigForm.getScoreLabel());

			if ((newId = ActionRunner.getDeviceId()) == null || newId.equals("")) {
				newId = (new StringBuffer(String.valueOf(System.currentTimeMillis())))
						.append("a").append(MathUtils.randomRange(0, 100)).toString();
			}

			RecordStorage.saveString("userAo", newId);
			CardService.getInstance().registerUser(newId);

			MathUtils.placeholder();
		}

		// Action 8 reuses hasAo as a flag for graphic == 1. That value preselects the first item,
		// whose action 9 stores 1; any other value preselects the second.
		if (action == 8) {

			hasAo = RecordStorage.loadByte("graphic") == 1 ? 1 : 0;
			ItemList list;
			(list = new ItemList("cau hinh")).addElement(new MenuItem("Hình ảnh thấp", this, 9, null));
			list.addElement(new MenuItem("Hình ảnh cao", this, 10, null));
			GameScreen.menuHost.open(list);

			if (hasAo != 0) {
				GameScreen.menuHost.selectedIndex = 0;
			} else {
				GameScreen.menuHost.selectedIndex = 1;
			}
		}

		// Actions 9 and 10 store graphic and effect as 1 or 0, then show a dialog whose button
		// fires 12, which restarts the app.
		if (action == 9) {
			MathUtils.savePrefInt("graphic", 1);
			MathUtils.savePrefInt("effect", 1);
			GameScreen.showDialog("Vui lòng khởi động lại game để thay đổi cấu hình",
					new MenuItem(ConfigForm.getModeLabel(), this, 12, null));
		}

		if (action == 10) {
			MathUtils.savePrefInt("graphic", 0);
			MathUtils.savePrefInt("effect", 0);
			GameScreen.showDialog("Vui lòng khởi động lại game để thay đổi cấu hình",
					new MenuItem(ConfigForm.getModeLabel(), this, 12, null));
		}

		if (action == 12) {
			MyMidlet.restartApp();
		}
	}

	/**
	 * Builds the download-state buttons: the server label from serverNames[serverIndex], play and
	 * config laid out as in onShow, and a load button firing 2 only while data is not ready.
	 */
	private void setupMenus() {

		serverBox.setText((new StringBuffer("Máy chủ: ")).append(serverNames[serverIndex]).toString());
		playButton = new MenuItem("Chơi game", this, 3, null);
		configButton = new MenuItem("Cấu hình", this, 8, null);
		if (Graphics2.deviceType > 1) {
			playButton.posX = GameScreen.screenWidth / 2 - MenuBase.buttonWidth / 2;
			playButton.posY = menuY + 110;
		} else {
			playButton.posX = GameScreen.screenWidth / 2 - 84;
			playButton.posY = menuY + 110;
			configButton.posX = GameScreen.screenWidth / 2 + 8;
			configButton.posY = menuY + 110;
		}

		if (!GameScreen.hasTouch) {
			leftButton = playButton;
			rightButton = configButton;
		}

		if (!dataReady) {
			loadButton = new MenuItem("Tải dữ liệu", this, 2, null);
			loadButton.posX = GameScreen.screenWidth / 2 - MenuBase.buttonWidth / 2;
			loadButton.posY = menuY + 124;

			// Keeps the load button on screen: with menuY 70 and screenHeight 200, posY 194 is
			// clamped to 174.
			if (loadButton.posY > GameScreen.screenHeight - 26) {
				loadButton.posY = GameScreen.screenHeight - 26;
			}
		}

		if (!GameScreen.hasTouch) {
			menuIndex = 0;
			refreshMenu();
		}
	}

	/**
	 * Enters the initial download state: resets the camera and labels the account box. It then
	 * clears dataReady, loaded, downloading and both counters, and builds the buttons before the
	 * base onShow. Unlike onShow, it never sets loaded.
	 */
	public final void showDownloadScreen() {

		Camera.shakeType = 0;
		Camera.camX = 0;

		String user;
		if ((user = MathUtils.loadPref("armyUser")) == null) {
			accountBox.setText("Chưa có tài khoản");
		} else if (user.equals("")) {
			accountBox.setText("Chưa có tài khoản");
		} else {
			accountBox.setText(user);
		}

		dataReady = false;
		loadProgress = 0;
		loaded = false;
		downloading = false;
		resourcesReceived = 0;

		ConfigForm.getScoreLabel();
		setupMenus();
		super.onShow();
	}

	static {
		serverListUrl = "http://servers.example/srvip/";
		downloading = false;
		// Starting at -1 shows the spinner until selectServer picks an icon row.
		statusIconFrame = -1;
	}
}
