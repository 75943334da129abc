/*
 * Runs a tile-sweeping game on a full-screen MIDP canvas, driven by one state machine on its own
 * thread. run calls repaint, then serviceRepaints, then update, about every 25 ms. paint and
 * update both branch on the static state field: -1 splash, 0 menu, 1 settings, 2 help, 3 about, 7
 * intro, 5 level start, 4 play, 6 level clear, 200 failure and 201 ranking. Key callbacks only set
 * boolean flags, which the update methods read and clear. The player steps across a 16-pixel
 * TileMap grid and turns each tile of value 3 into 4. Stepping onto any other tile fails the room,
 * and five high scores persist as one RecordStore record.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Used as a singleton through getInstance. The constructor starts the frame thread and a
 * BackgroundLoader thread itself, so creating a canvas starts the game loop.
 */
public class GameCanvas extends Canvas implements Runnable {
	/**
	 * Kept sorted from highest to lowest by insertScore. Each entry pairs with the rankNames entry
	 * at the same index, and all five are stored as five ints in record 1.
	 */
	private int[]         highScores=new int[5];
	Image[]               rewardImages;
	static GameCanvas     instance;
	ElfForever         midlet;
	/**
	 * Pixel offset of the intro text. It grows by one each intro frame, and the intro ends when it
	 * reaches 200.
	 */
	private int           introScroll;
	public  int           spareValue;
	private Thread        gameThread;
	private TileMap       map;
	/**
	 * A pool of ten actors reused by allocActor. A slot whose active field is 0 counts as free.
	 */
	private Actor[]       actors; // 活动对象
	/**
	 * Taken from the pool by spawnActors. Its state is 0 when standing, 1 when walking to its
	 * target, 2 when the room is cleared and 3 when it has stepped on a swept tile.
	 */
	private Actor         player; // 玩家活动对象
	/**
	 * These key flags are set in keyPressed. They are cleared on key release, by hideNotify, or by
	 * the update method that acts on them.
	 */
	public  boolean       leftSoftPressed;
	public  boolean       rightSoftPressed;
	public  boolean       upPressed;
	public  boolean       downPressed;
	public  boolean       leftPressed;
	public  boolean       rightPressed;
	public  boolean       firePressed;
	public  int           screenWidth;
	public  int           screenHeight;
	public  boolean       paused;
	public  boolean       musicOn;
	public  boolean       firstShow;
	public  boolean       running;
	public  boolean       canResume;
	public  boolean       secondHelpPage;
	/**
	 * Picks the map file "<level>.map" and the reward picture. Clearing a level that brings it to
	 * 35 ends the game.
	 */
	public  int           level;
	/**
	 * Counts frames since the canvas started. tick % 8 / 4 gives 0 for four frames and then 1 for
	 * four, which drives the walk and menu-arrow animation.
	 */
	public  int           tick;
	public  static int    state;
	/**
	 * What each index means depends on canResume, because the resume entry shifts the others by
	 * one.
	 */
	public  int           menuIndex;
	public  int           loadCounter;
	/**
	 * Starts as the number of tiles with value 3. sweepFails lowers it, and at 0 updatePlayer
	 * marks the room cleared.
	 */
	public  int           unsweptTiles; // 残留物品
	public  int           lives;
	/**
	 * Counts only while the player stands or walks. drawHud turns it into seconds, which the time
	 * bonus reads.
	 */
	public  int           elapsedFrames;
	public  int           seconds; // 秒
	public  int           score;
	/**
	 * Phase 0 scrolls the picture, phase 1 counts the time bonus, and phase 2 waits for fire to
	 * start the next level.
	 */
	public  int           clearPhase;
	public  int           clearWait;
	public  int           rewardScroll;
	public  int           timeBonus;
	public  int           bonusCounter;
	public  String[]      menuItems;

	// 开始场景
	private Image         splashImage1;
	private Image         splashImage2;
	private Image         splashImage3;

	// 主场景
	private Image         titleImage;
	/**
	 * A strip of 13-pixel menu labels. drawMenu shows exactly one of them through a clip window.
	 */
	private Image         menuTextImage; // 文字动画菜单
	private Image         menuArrowImage;

	/**
	 * Indexed by the absolute value of a tile. Only indexes 1 to 4 are loaded.
	 */
	private Image[]       tileImages;
	/**
	 * Indexed by sprite row and then by walk frame 0 or 1.
	 */
	private Image[][]     actorImages;

	private String[]      rankNames={ "第一名", "第二名", "第三名", "第四名", "第五名" };
	Font                  defaultFont=Font.getDefaultFont();

	/**
	 * Drives the drop-in on the failure screen together with fadeIn.
	 */
	int                   scrollY;
	private boolean       fadeIn;

	/**
	 * confirmExit shows the return-to-menu dialog, and confirmYes marks which answer is selected.
	 */
	boolean               confirmExit=false;
	boolean               confirmYes=false;
	/**
	 * Reassigned by both openStore and hasScores. Every reader and writer therefore opens the
	 * store just before use.
	 */
	RecordStore           recordStore;

	public GameCanvas() {
		super();
		setFullScreenMode(true);
		screenWidth=getWidth();
		screenHeight=getHeight();
		tick=0;
		menuIndex=0;
		// The splash is shown first. updateSplash moves to the menu once tick passes 39.
		state=-1;
		level=1;
		firstShow=true;
		paused=true;
		running=true;
		musicOn=false;
		canResume=false;
		secondHelpPage=false;
		introScroll=0;
		// Loads a map here so the map fields hold values before resetGame loads the real one.
		map=new TileMap("1.map");
		rewardImages=new Image[12];
		menuItems=new String[] { "开始游戏", "游戏设置", "游戏帮助", "关于游戏", "离开游戏", "返回游戏" };
		// If an image fails to load, the error is only printed and that field stays null.
		try {
			splashImage1=Image.createImage("/net.png");
			titleImage=Image.createImage("/title.png");
			menuTextImage=Image.createImage("/menu.png");
			menuArrowImage=Image.createImage("/arrow.png");
		} catch (IOException exc) {
			exc.printStackTrace();
		}
		// The BackgroundLoader is given this canvas. Another one is started each time the reward
		// screen opens.
		new Thread(new BackgroundLoader(this)).start();
		gameThread=new Thread(this);
		gameThread.start();
		loadScores();
	}

	/**
	 * Synchronized, so two threads calling at once still create only one canvas.
	 */
	public static synchronized GameCanvas getInstance() {
		if (instance == null) {
			instance=new GameCanvas();
		}
		return instance;
	}

	/**
	 * Each frame is padded to 25 ms, about 40 frames a second. For example, if painting and
	 * updating take 10 ms, the thread sleeps 15 ms. A frame that takes longer than 25 ms is not
	 * slowed further. Once running turns false from the menu's exit item, the loop ends and the
	 * midlet is destroyed.
	 */
	public void run() {
		while (running) {
			long cur=System.currentTimeMillis();
			tick++;
			repaint();
			// serviceRepaints blocks until paint has finished, so each frame draws the state left
			// by the previous update before this frame's update changes it.
			serviceRepaints(); // 立即刷新屏幕
			update();

			long now=System.currentTimeMillis();
			if (now - cur < 25) {
				try {
					Thread.sleep(25 - (now - cur));
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		}
		ElfForever.instance.notifyDestroyed();
	}

	/**
	 * Any state value not listed here draws nothing.
	 */
	protected void paint(Graphics graphics) {
		if (state == 0) {
			drawTitle(graphics);
			drawMenu(graphics);
		} else if (state == 1) {
			drawSettings(graphics);
		} else if (state == 2) {
			drawHelp(graphics);
		} else if (state == 3) {
			drawAbout(graphics);
		} else if (state == 4) {
			drawGame(graphics);
		} else if (state == -1) {
			drawSplash(graphics);
		} else if (state == 5) {
			drawLevelStart(graphics);
		} else if (state == 6) {
			drawLevelClear(graphics);
		} else if (state == 200) {
			drawFailure(graphics);
		} else if (state == 201) {
			drawRanking(graphics);
		} else if (state == 7) {
			drawIntro(graphics);
		}
	}

	/**
	 * Shows the story through a 16-pixel window at y = 40. The lines are spaced 16 pixels apart
	 * and all slide up by introScroll. For example, at introScroll 16 the second line sits in the
	 * window.
	 */
	private void drawIntro(Graphics graphics) {
		graphics.setColor(0, 0, 0);
		int startY=20;
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(255, 255, 255);
		graphics.drawString("简介", screenWidth / 2, 4, Graphics.TOP | Graphics.HCENTER);
		graphics.setClip(0, 20 + startY, screenWidth, 16);
		// 小说文字
		graphics.drawString("哥哥帮助我把屋子", screenWidth / 2, 20 + startY - introScroll, Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("打扫干净，我将愿", screenWidth / 2, 36 + startY - introScroll, Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("意为哥哥做任何事", screenWidth / 2, 52 + startY - introScroll, Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("给你无尽的快乐。", screenWidth / 2, 68 + startY - introScroll, Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("每打干净一间寝室", screenWidth / 2, 84 + startY - introScroll, Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("都能看到不同寝室", screenWidth / 2, 100 + startY - introScroll, Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("的美女，不要重复", screenWidth / 2, 116 + startY - introScroll, Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("打扫干净的地板哦", screenWidth / 2, 132 + startY - introScroll, Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("资费每张美女2元", screenWidth / 2, 148 + startY - introScroll, Graphics.TOP | Graphics.HCENTER);
		// Restores the full clip so the soft-key label below the window can be drawn.
		graphics.setClip(0, 0, screenWidth, screenHeight);

		graphics.drawString("继续", 2, screenHeight - 20, Graphics.TOP | Graphics.LEFT);

	}

	private void drawTitle(Graphics graphics) {
		graphics.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Each label is drawn twice, one pixel apart, in two colours, which gives it a shadow.
	 */
	private void drawRanking(Graphics graphics) {
		graphics.setClip(0, 0, getWidth(), getHeight());
		graphics.setColor(0xFFFFFF);// 白
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		int startY=20;
		int startX=10;
		int row1=startX + 35;
		int rowHeight=18;

		graphics.setColor(0x78F12B);
		graphics.drawString("排行榜", screenWidth / 2, 3, Graphics.TOP | Graphics.HCENTER);
		graphics.setColor(0xF8E400);
		graphics.drawString("排行榜", screenWidth / 2 + 1, 4, Graphics.TOP | Graphics.HCENTER);
		for (int i=0; i < rankNames.length; i++) {
			graphics.setColor(0x78F12B);
			graphics.drawString(rankNames[i], startX, startY + 5 + i * rowHeight, Graphics.LEFT | Graphics.TOP);
			graphics.drawString(Integer.toString(highScores[i]), row1 + 45, startY + 5 + i * rowHeight + 1, Graphics.LEFT | Graphics.TOP);
			graphics.setColor(0xF8E400);
			graphics.drawString(rankNames[i], startX + 1, startY + 5 + i * rowHeight + 1, Graphics.LEFT | Graphics.TOP);
			graphics.drawString(Integer.toString(highScores[i]), row1 + 44, startY + 5 + i * rowHeight, Graphics.LEFT | Graphics.TOP);
		}

		graphics.setColor(255, 255, 255); // 白
		graphics.drawString("返回", screenWidth - 30, screenHeight - 20, Graphics.LEFT | Graphics.TOP);
	}

	private void drawMenu(Graphics graphics) {
		// Only a 13-pixel band at y = 100 is visible. The strip is placed so the wanted label
		// falls into that band. For example, drawing at y = 87 shows the strip's second label,
		// rows 13 to 25.
		graphics.setClip(0, 100, screenWidth, 13);
		if (canResume) {
			switch (menuIndex) {
				case 0: // 返回游戏
					graphics.drawImage(menuTextImage, screenWidth / 2, 22, Graphics.TOP | Graphics.HCENTER);
					break;
				case 1: // 开始
					graphics.drawImage(menuTextImage, screenWidth / 2, 100, Graphics.TOP | Graphics.HCENTER);
					break;
				case 2: // 帮助
					graphics.drawImage(menuTextImage, screenWidth / 2, 87, Graphics.TOP | Graphics.HCENTER);
					break;
				case 3: // 关于
					graphics.drawImage(menuTextImage, screenWidth / 2, 74, Graphics.TOP | Graphics.HCENTER);
					break;
				case 4: // 设置
					if (musicOn) {
						graphics.drawImage(menuTextImage, screenWidth / 2, 61, Graphics.TOP | Graphics.HCENTER);
					} else {
						graphics.drawImage(menuTextImage, screenWidth / 2, 48, Graphics.TOP | Graphics.HCENTER);
					}
					break;
				case 5: // 排行
					graphics.drawImage(menuTextImage, screenWidth / 2, 9, Graphics.TOP | Graphics.HCENTER);
					break;
				case 6: // 退出
					graphics.drawImage(menuTextImage, screenWidth / 2, 35, Graphics.TOP | Graphics.HCENTER);
					break;
			}
		} else {
			// Without the resume entry, indexes 0 to 2 map straight to labels at 13-pixel steps.
			// Index 3 shows one of two labels depending on musicOn.
			if (menuIndex < 3) {
				graphics.drawImage(menuTextImage, screenWidth / 2, 100 - menuIndex * 13, Graphics.TOP | Graphics.HCENTER);
			} else if (menuIndex == 3 && musicOn) {
				graphics.drawImage(menuTextImage, screenWidth / 2, 61, Graphics.TOP | Graphics.HCENTER);
			} else if (menuIndex == 3 && !musicOn) {
				graphics.drawImage(menuTextImage, screenWidth / 2, 48, Graphics.TOP | Graphics.HCENTER);
			} else if (menuIndex == 4) {
				graphics.drawImage(menuTextImage, screenWidth / 2, 9, Graphics.TOP | Graphics.HCENTER);
			} else if (menuIndex == 5) {
				graphics.drawImage(menuTextImage, screenWidth / 2, 35, Graphics.TOP | Graphics.HCENTER);
			}
		}
		// The two arrows move 2 pixels outward and back every four frames. Each one shows through
		// an 8-pixel clip, so the right arrow shows the right half of arrow.png (drawn 8 pixels
		// further left) and the left arrow shows its left half.
		graphics.setClip(94 + 2 * (tick % 8 / 4), 100, 8, 13);
		graphics.drawImage(menuArrowImage, 94 + 2 * (tick % 8 / 4) - 8, 100, Graphics.TOP | Graphics.LEFT);
		graphics.setClip(25 - 2 * (tick % 8 / 4), 100, 8, 13);
		graphics.drawImage(menuArrowImage, 25 - 2 * (tick % 8 / 4), 100, Graphics.TOP | Graphics.LEFT);
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	private void drawSettings(Graphics graphics) {
		graphics.setColor(0x000000); // 黑
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(255, 255, 255); // 白
		graphics.drawString("游戏设置", screenWidth / 2, 20, Graphics.TOP | Graphics.HCENTER);

		String musicStatus="";
		if (musicOn) {
			musicStatus="开";
		} else {
			musicStatus="关";
		}
		// Shows the current musicOn value. updateSettings flips it.
		graphics.drawString("音乐  " + musicStatus, screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);

		graphics.drawString("开/关", 2, screenHeight - 20, Graphics.TOP | Graphics.LEFT);
		graphics.drawString("返回", screenWidth - 30, screenHeight - 20, Graphics.LEFT | Graphics.TOP);
	}

	private void drawHelp(Graphics graphics) {
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(255, 255, 255);

		// secondHelpPage chooses between the two pages. updateHelp toggles it with the left soft
		// key.
		if (!secondHelpPage) {
			graphics.drawString("帮助", screenWidth / 2, 4, Graphics.TOP | Graphics.HCENTER);
			graphics.drawString("哥哥帮我打扫寝室", 1, 20, Graphics.LEFT | Graphics.TOP);
			graphics.drawString("注意别打扫扫过的", 1, 36, Graphics.LEFT | Graphics.TOP);
			graphics.drawString("地方，每打扫完一", 1, 52, Graphics.LEFT | Graphics.TOP);
			graphics.drawString("间寝室就看到我的", 1, 68, Graphics.LEFT | Graphics.TOP);
			graphics.drawString("一个美女同学，她", 1, 84, Graphics.LEFT | Graphics.TOP);
			graphics.drawString("", 3, 100, Graphics.LEFT | Graphics.TOP);
			graphics.drawString("", 3, 126, Graphics.LEFT | Graphics.TOP);
			graphics.drawString("", 3, 142, Graphics.LEFT | Graphics.TOP);
			graphics.drawString("", 3, 158, Graphics.LEFT | Graphics.TOP);
			graphics.drawString("", 3, 174, Graphics.LEFT | Graphics.TOP);
			graphics.drawString("", 3, 190, Graphics.LEFT | Graphics.TOP);
			graphics.drawString("下一页", 5, screenHeight - 20, Graphics.LEFT | Graphics.TOP);
			graphics.drawString("返回", screenWidth - 40, screenHeight - 22, Graphics.LEFT | Graphics.TOP);
		} else {
			graphics.drawString("会给你无尽的快乐", 4, 20, Graphics.LEFT | Graphics.TOP);
			graphics.drawString("6或右：向右移动", 4, 36, Graphics.LEFT | Graphics.TOP);
			graphics.drawString("4或左：向左移动", 4, 52, Graphics.LEFT | Graphics.TOP);
			graphics.drawString("2或上：向上移动", 4, 68, Graphics.LEFT | Graphics.TOP);
			graphics.drawString("8或下：向下移动", 4, 84, Graphics.LEFT | Graphics.TOP);
			graphics.drawString("", 4, 100, Graphics.LEFT | Graphics.TOP);
			graphics.drawString("", 4, 116, Graphics.LEFT | Graphics.TOP);
			graphics.drawString("", 4, 132, Graphics.LEFT | Graphics.TOP);
			graphics.drawString("", 4, 148, Graphics.LEFT | Graphics.TOP);
			graphics.drawString("", 4, 164, Graphics.LEFT | Graphics.TOP);
			graphics.drawString("", 4, 180, Graphics.LEFT | Graphics.TOP);
			graphics.drawString("上一页", 5, screenHeight - 22, Graphics.LEFT | Graphics.TOP);
			graphics.drawString("返回", screenWidth - 40, screenHeight - 22, Graphics.LEFT | Graphics.TOP);
		}
	}

	private void drawAbout(Graphics graphics) {
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(255, 255, 255);

		graphics.drawString("关于", screenWidth / 2, 4, Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("", 3, 116, Graphics.LEFT | Graphics.TOP);
		graphics.drawString("", 3, 132, Graphics.LEFT | Graphics.TOP);
		graphics.drawString("", screenWidth - 30, screenHeight - 20, Graphics.LEFT | Graphics.TOP);
	}

	private void drawSplash(Graphics graphics) {
		graphics.setColor(0xFFFFFF);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		// Shows the logo for the first 40 frames. After that it drops the splash images and asks
		// for garbage collection, on the same frame that updateSplash leaves this state.
		if (tick < 40) {
			graphics.setColor(255, 0, 0);
			graphics.drawImage(splashImage1, (getWidth() - splashImage1.getWidth()) / 2, (getHeight() - splashImage1.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
		} else {
			splashImage1=null;
			splashImage2=null;
			splashImage3=null;
			System.gc();
		}

	}

	public void drawGame(Graphics graphics) {
		// While paused or asking for confirmation, only a band is filled and nothing else is
		// cleared. The selected answer in the dialog is drawn in red.
		if (paused) {
			graphics.setColor(0xFFFFFF);
			graphics.fillRect(0, screenHeight / 2 - 10, screenWidth, 20);
			graphics.setColor(0x000000);
			graphics.drawString("暂 停 游 戏", screenWidth / 2, screenHeight / 2 - 8, Graphics.TOP | Graphics.HCENTER);
		} else if (confirmExit) {
			graphics.setColor(0xFFFFFF);
			graphics.fillRect(0, screenHeight / 2 - 20, screenWidth, 40);
			graphics.setColor(0x000000);
			graphics.drawString("是否返回菜单？", screenWidth / 2, screenHeight / 2 - 15, Graphics.TOP | Graphics.HCENTER);
			if (confirmYes) {
				graphics.drawString("否", screenWidth / 2 + 20, screenHeight / 2 + 4, Graphics.TOP | Graphics.HCENTER);
				graphics.setColor(255, 0, 0);
				graphics.drawString("是", screenWidth / 2 - 20, screenHeight / 2 + 4, Graphics.TOP | Graphics.HCENTER);
			} else {
				graphics.drawString("是", screenWidth / 2 - 20, screenHeight / 2 + 4, Graphics.TOP | Graphics.HCENTER);
				graphics.setColor(255, 0, 0);
				graphics.drawString("否", screenWidth / 2 + 20, screenHeight / 2 + 4, Graphics.TOP | Graphics.HCENTER);
			}
		} else {
			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, screenWidth, screenHeight);

			drawMap(graphics);
			drawActor(graphics);
			drawHud(graphics);
			// The hint shows when tick % 6 is 2 to 5, so it blinks: on for four frames in every
			// six.
			if (tick % 6 > 1) {
				drawOutlinedText(graphics, "按5键直接看美女", screenWidth / 2, 2, Graphics.TOP | Graphics.HCENTER);
			}

		}
	}

	/**
	 * Draws four copies offset by one pixel in purple, then the text in white on top, which gives
	 * it an outline.
	 */
	private void drawOutlinedText(Graphics graphics, String text, int x, int y, int anchor) {
		graphics.setColor(0x4200FF);//紫色
		graphics.drawString(text, x + 1, y, anchor);
		graphics.drawString(text, x - 1, y, anchor);
		graphics.drawString(text, x, y - 1, anchor);
		graphics.drawString(text, x, y + 1, anchor);
		graphics.setColor(0xFFFFFF); // 白色
		graphics.drawString(text, x, y, anchor);
	}

	private void drawLevelStart(Graphics graphics) {
		graphics.setColor(0xFFFFFF);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(0xFF0000);
		graphics.drawString("第 " + level + " 关", screenWidth / 2, screenHeight / 2 - 20, Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("准 备", screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
	}

	private void drawFailure(Graphics graphics) {
		// The fadeIn branch moves scrollY down 5 pixels a frame until it passes the screen height.
		// updatePlayer clears fadeIn before entering this state, so the message is drawn at once.
		if (fadeIn) {
			scrollY+=5;
			if (scrollY > getHeight()) {
				scrollY=getHeight();
				fadeIn=false;
			}
			graphics.setColor(0xFFFFFF);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
		} else {
			graphics.setColor(0xFFFFFF);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			graphics.setColor(0xFFFF00);
			graphics.drawString("任 务 失 败 !", screenWidth / 2, screenHeight / 2 - 8, Graphics.TOP | Graphics.HCENTER);
			graphics.setColor(0xFF0000);
			graphics.drawString("任 务 失 败 !", screenWidth / 2 + 1, screenHeight / 2 - 8 + 1, Graphics.TOP | Graphics.HCENTER);
			graphics.setColor(0xFF0000);
			graphics.drawString("按 5 键 继 续", screenWidth / 2, screenHeight - 35 + 3, Graphics.TOP | Graphics.HCENTER);
		}
	}


	private void drawLevelClear(Graphics graphics) {
		graphics.setColor(0xFFFFFF);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		// Phase 0 draws the picture raised by rewardScroll and loads it on first use. Phases 1 and
		// 2 draw it in place with a prompt.
		switch (clearPhase) {
			case 0: {
				if (rewardImages[level % 12] == null) {
					try {
						rewardImages[level % 12]=Image.createImage("/b" + ((level - 1) % 12) + "-128.png");
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
				graphics.drawImage(rewardImages[level % 12], 0, 0 - rewardScroll, Graphics.TOP | Graphics.LEFT);
				break;
			}
			case 1: {
				graphics.drawImage(rewardImages[level % 12], 0, 0, Graphics.TOP | Graphics.LEFT);
				graphics.setColor(0xFF0000);
				graphics.drawString("按 5 键 继 续", screenWidth / 2, screenHeight - 20 + 3, Graphics.TOP | Graphics.HCENTER);
				break;
			}

			case 2: {
				graphics.drawImage(rewardImages[level % 12], 0, 0, Graphics.TOP | Graphics.LEFT);
				graphics.setColor(0xFF0000);
				graphics.drawString("按 5 键 继 续", screenWidth / 2, screenHeight - 20 + 3, Graphics.TOP | Graphics.HCENTER);
				break;
			}
		}
	}

	private void drawMap(Graphics graphics) {
		// 先填充整个屏幕为黑色背景（覆盖所有区域）
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		// 访问地图
		for (int y=-map.offsetY / 16; y < (-map.offsetY / 16) + screenHeight / 16 + 1; y++) {
			for (int x=-map.offsetX / 16; x < (-map.offsetX / 16) + screenWidth / 16 + 1; x++) {
				if (x < 0 || x >= map.columns || y < 0 || y >= map.rows) {
					continue;
				}
				drawTile(graphics, x, y);
			}
		}
	}

	private void drawTile(Graphics graphics, int x, int y) {
		try {
			// A tile of 0 draws nothing. A negative tile, which the move checks treat as blocked,
			// uses the image of its absolute value.
			if (map.tiles[x][y] > 0) {
				graphics.drawImage(tileImages[map.tiles[x][y]], 16 * x + map.offsetX, 16 * y + map.offsetY, Graphics.TOP | Graphics.LEFT);
			} else if (map.tiles[x][y] < 0) {
				graphics.drawImage(tileImages[-map.tiles[x][y]], 16 * x + map.offsetX, 16 * y + map.offsetY, Graphics.TOP | Graphics.LEFT);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void drawActor(Graphics graphics) {
		// Direction 0 is down, 1 up, 2 right and 3 left, as set in updatePlayer. Right uses sprite
		// row 3 and left uses row 2. Walking (state 1) switches frames every four ticks. States 2
		// and 3 draw the still frame plus a banner.
		switch (player.state) {
			case 0:
				switch (player.direction) {
					case 0:
						graphics.drawImage(actorImages[0][0], player.x, player.y, Graphics.TOP | Graphics.LEFT);
						break;
					case 1:
						graphics.drawImage(actorImages[1][0], player.x, player.y, Graphics.TOP | Graphics.LEFT);
						break;
					case 2:
						graphics.drawImage(actorImages[3][0], player.x, player.y, Graphics.TOP | Graphics.LEFT);
						break;
					case 3:
						graphics.drawImage(actorImages[2][0], player.x, player.y, Graphics.TOP | Graphics.LEFT);
						break;
				}
				break;
			case 1:
				switch (player.direction) {
					case 0:
						graphics.drawImage(actorImages[0][tick % 8 / 4], player.x, player.y, Graphics.TOP | Graphics.LEFT);
						break;
					case 1:
						graphics.drawImage(actorImages[1][tick % 8 / 4], player.x, player.y, Graphics.TOP | Graphics.LEFT);
						break;
					case 2:
						graphics.drawImage(actorImages[3][tick % 8 / 4], player.x, player.y, Graphics.TOP | Graphics.LEFT);
						break;
					case 3:
						graphics.drawImage(actorImages[2][tick % 8 / 4], player.x, player.y, Graphics.TOP | Graphics.LEFT);
						break;
				}
				break;

			case 2:
				switch (player.direction) {
					case 0:
						graphics.drawImage(actorImages[0][0], player.x, player.y, Graphics.TOP | Graphics.LEFT);
						break;
					case 1:
						graphics.drawImage(actorImages[1][0], player.x, player.y, Graphics.TOP | Graphics.LEFT);
						break;
					case 2:
						graphics.drawImage(actorImages[3][0], player.x, player.y, Graphics.TOP | Graphics.LEFT);
						break;
					case 3:
						graphics.drawImage(actorImages[2][0], player.x, player.y, Graphics.TOP | Graphics.LEFT);
						break;
				}
				graphics.setColor(0xFFFF00);
				graphics.drawString("任 务 完 成 !", screenWidth / 2, screenHeight / 2 - 8, Graphics.TOP | Graphics.HCENTER);
				graphics.setColor(0xFF0000);
				graphics.drawString("任 务 完 成 !", screenWidth / 2 + 1, screenHeight / 2 - 8 + 1, Graphics.TOP | Graphics.HCENTER);
				graphics.setColor(0xFFFFFF);
				graphics.fillRect(0, screenHeight / 2 + 30, screenWidth, 20);
				graphics.setColor(0xFF0000);
				graphics.drawString("按 5 键 继 续", screenWidth / 2, screenHeight / 2 + 30 + 3, Graphics.TOP | Graphics.HCENTER);
				break;

			case 3:
				switch (player.direction) {
					case 0:
						graphics.drawImage(actorImages[0][0], player.x, player.y, Graphics.TOP | Graphics.LEFT);
						break;
					case 1:
						graphics.drawImage(actorImages[1][0], player.x, player.y, Graphics.TOP | Graphics.LEFT);
						break;
					case 2:
						graphics.drawImage(actorImages[3][0], player.x, player.y, Graphics.TOP | Graphics.LEFT);
						break;
					case 3:
						graphics.drawImage(actorImages[2][0], player.x, player.y, Graphics.TOP | Graphics.LEFT);
						break;
				}
				graphics.setColor(0xFFFFFF);
				graphics.fillRect(0, screenHeight / 2 - 10, screenWidth, 20);
				graphics.setColor(0xFF0000);
				graphics.drawString("按 5 键 继 续", screenWidth / 2, screenHeight / 2 - 10 + 3, Graphics.TOP | Graphics.HCENTER);
				break;
		}
	}

	private void drawHud(Graphics graphics) {

		// 40 frames make one second, matching the 25 ms frame in run, so 400 frames show 10.
		// seconds is written here and read by the level clear bonus.
		seconds=elapsedFrames / 40;
		graphics.setColor(0x000000);
		graphics.drawString("生 命：" + lives, 1, 1, Graphics.TOP | Graphics.LEFT);
		graphics.setColor(0xFFFFFF);
		graphics.drawString("生 命：" + lives, 0, 0, Graphics.TOP | Graphics.LEFT);

		graphics.setColor(0x000000);
		graphics.drawString("时 间：" + seconds, screenWidth / 2 + 1, 1, Graphics.TOP | Graphics.LEFT);
		graphics.setColor(0xFFFFFF);
		graphics.drawString("时 间：" + seconds, screenWidth / 2, 0, Graphics.TOP | Graphics.LEFT);

		graphics.setColor(0x000000);
		graphics.drawString("分 数：" + score, 21, screenHeight - 16, Graphics.LEFT | Graphics.TOP);
		graphics.setColor(0xFFFFFF);
		graphics.drawString("分 数：" + score, 20, screenHeight - 17, Graphics.LEFT | Graphics.TOP);
	}

	public void update() {
		// Each state's handler here is named like its drawing method in paint, and adding a state
		// means touching both switches.
		if (state == 0) {
			updateMenu();
		} else if (state == 1) {
			updateSettings();
		} else if (state == 2) {
			updateHelp();
		} else if (state == 3) {
			updateAbout();
		} else if (state == 4) {
			updateGame();
		} else if (state == -1) {
			updateSplash();
		} else if (state == 5) {
			updateLevelStart();
		} else if (state == 6) {
			updateLevelClear();
		} else if (state == 200) {
			updateFailure();
		} else if (state == 201) {
			updateRanking();
		} else if (state == 7) {
			updateIntro();
		}
	}

	private void updateIntro() {
		// Ends on the left soft key or fire, or by itself after 200 frames (about 5 s). Either way
		// it goes to the level-start screen.
		if (leftSoftPressed || firePressed) {
			leftSoftPressed=false;
			firePressed=false;
			state=5;
		}
		introScroll++;
		if (introScroll == 200) {
			leftSoftPressed=false;
			firePressed=false;
			state=5;
		}
	}

	/**
	 * 初始化
	 */
	private void resetGame() {
		// Starts a new game at level 1 with three lives. The pool is rebuilt before spawnActors so
		// allocActor finds all ten slots free, and countUnsweptTiles runs only after the new map
		// is loaded.
		level=1;
		lives=3;
		elapsedFrames=0;
		seconds=0;
		score=0;
		bonusCounter=0;
		introScroll=0;
		actors=new Actor[10];
		for (int i=0; i < actors.length; i++) {
			actors[i]=new Actor();
		}
		map=new TileMap(level + ".map");
		spawnActors();
		countUnsweptTiles();
	}

	private void updateMenu() {
		// The left soft key or fire confirms the highlighted entry. Starting or resuming play
		// drops the three menu images, and loadMenuImages restores them before any return to the
		// menu.
		if (leftSoftPressed || firePressed) {
			leftSoftPressed=false;
			firePressed=false;
			if (canResume) {
				switch (menuIndex) {
					case 0: // 游戏界面
						titleImage=null;
						menuTextImage=null;
						menuArrowImage=null;
						System.gc();
						state=4;
						break;
					case 1: // 游戏初始化
						resetGame();
						// Goes through the intro to level start. updateLevelStart then moves to
						// play.
						state=7;
						titleImage=null;
						menuTextImage=null;
						menuArrowImage=null;
						System.gc();
						paused=false;
						break;
					case 2: // 游戏帮助
						state=2;
						break;
					case 3: // 游戏关于
						state=3;
						break;
					case 4: // 游戏设置
						state=1;
						break;
					case 5: // 排行榜
						state=201;
						break;

					case 6:
						// 退出游戏
						if (musicOn) {
						}

						// Clearing running ends the loop in run, which then destroys the midlet.
						running=false;
						break;
				}
			} else {
				switch (menuIndex) {
					case 0: // 游戏初始化
						state=7;
						resetGame();
						titleImage=null;
						menuTextImage=null;
						menuArrowImage=null;
						System.gc();
						paused=false;
						break;
					case 1: // 游戏帮助
						state=2;
						break;
					case 2: // 游戏关于
						state=3;
						break;
					case 3: // 游戏设置
						state=1;
						break;
					case 4: // 排行榜
						state=201;
						break;
					case 5:
						// 退出游戏
						if (musicOn) {
						}
						running=false;
						break;
				}
			}
		} else if (leftPressed) {
			leftPressed=false;
			if (canResume) {
				menuIndex--;
				// Wraps over 7 entries, so -1 becomes 6. Index 4 is stepped over, so moving left
				// from 5 lands on 3. Without 返回游戏 the menu wraps over 6 entries and skips 3.
				menuIndex=(menuIndex + 7) % 7;
				if (menuIndex == 4) {
					menuIndex--;
				}
			} else {
				menuIndex--;
				menuIndex=(menuIndex + 6) % 6;
				if (menuIndex == 3) {
					menuIndex--;
				}
			}
		} else if (rightPressed) {
			rightPressed=false;
			if (canResume) {
				// Uses the same wrap as moving left. Stepping right over the skipped entry lands
				// one further, e.g. from 3 to 5 when canResume is set.
				menuIndex++;
				menuIndex=(menuIndex + 7) % 7;
				if (menuIndex == 4) {
					menuIndex++;
				}
			} else {
				menuIndex++;
				menuIndex=(menuIndex + 6) % 6;
				if (menuIndex == 3) {
					menuIndex++;
				}
			}
		}
	}

	private void updateSettings() {
		// The left soft key or fire flips musicOn, and the right soft key returns to the menu.
		if (leftSoftPressed || firePressed) {
			leftSoftPressed=false;
			firePressed=false;
			musicOn=!musicOn;
			if (musicOn) {
			}
		} else if (rightSoftPressed) {
			rightSoftPressed=false;
			state=0;
		}
	}

	private void updateHelp() {
		// Leaving help resets it to the first page for the next visit.
		if (rightSoftPressed) {
			rightSoftPressed=false;
			secondHelpPage=false;
			state=0;
		} else if (leftSoftPressed) {
			leftSoftPressed=false;
			secondHelpPage=!secondHelpPage;
		}
	}

	private void updateAbout() {
		if (rightSoftPressed) {
			rightSoftPressed=false;
			state=0;
		}
	}

	private void updateSplash() {
		// After the splash, musicOn is always left true.
		if (tick > 39) {
			if (!musicOn) {
				musicOn=!musicOn;
			}
			state=0;
		}
	}

	public void updateGame() {
		// The right soft key toggles pause unless the dialog is open. The left soft key opens the
		// dialog only while unpaused, or answers it when it is open.
		if (rightSoftPressed) {
			rightSoftPressed=false;
			if (!confirmExit) {
				paused=!paused;
			}
		} else if (leftSoftPressed) {
			leftSoftPressed=false;
			if (confirmExit) {
				if (confirmYes) {

					// The menu images were dropped when play began, so they are reloaded here.
					// canResume adds the 返回游戏 entry at index 0, so the same game can resume.
					loadMenuImages();

					canResume=true;
					state=0;
					confirmExit=false;
					confirmYes=false;
				} else {
					confirmExit=false;
					confirmYes=false;
				}
			} else {
				if (!paused) {
					confirmExit=!confirmExit;
				}
			}
		} else if (firePressed) {
			// Fire while the player stands or walks jumps straight to the reward screen (state 6,
			// phase 0), as the blinking hint in drawGame says. In the cleared and failed states
			// fire is left to updatePlayer.
			if (!paused && !confirmExit && player.state < 2) {
				firePressed=false;
				new Thread(new BackgroundLoader(this)).start();
				state=6;
				clearPhase=0;
			}
		}
		if (confirmExit) {
			// These direction flags are not cleared here, so a held key keeps its answer selected.
			// updatePlayer does not run while the dialog is open.
			if (leftPressed) {
				confirmYes=true;
			}
			if (rightPressed) {
				confirmYes=false;
			}
		}
		if (!paused && !confirmExit) {
			updatePlayer();
		}
	}

	private void updatePlayer() {
		// Works as a small state machine on player.state. Held key flags are not cleared, so
		// holding a direction keeps walking from tile to tile.
		if ((player.state == 0) || (player.state == 1)) {
			elapsedFrames++;
		}
		if (player.state == 0) {
			if (upPressed) {
				// The player turns to face the key even when the move is blocked. The target is
				// set only if the move check allows the step.
				player.direction=1;
				
					if(canMoveUp(player)){
					player.state=1;
					player.direction=1;
					player.targetX=player.x;
					player.targetY=player.y - 16;
					}
				
			} else if (downPressed) {
				player.direction=0;
				
					if(canMoveDown(player)){
					player.state=1;
					player.direction=0;
					player.targetX=player.x;
					player.targetY=player.y + 16;
					}
				
			} else if (rightPressed) {
				player.direction=2;
				if(canMoveRight(player)){
				player.state=1;
				player.direction=2;
				player.targetX=player.x + 16;
				player.targetY=player.y;
				}
			} else if (leftPressed) {
				player.direction=3;
				if(canMoveLeft(player)){
				player.state=1;
				player.direction=3;
				player.targetX=player.x - 16;
				player.targetY=player.y;
				}
			}
		}

		else if (player.state == 1) {
			// A target differs from the position on one axis only, so just one of these branches
			// moves the player. Each step is 3 pixels and snaps at the end. For example, from x =
			// 32 to 48 the player passes 35, 38, 41, 44 and 47, then clamps 50 to 48 on the sixth
			// frame and checks the tile.
			if (player.x < player.targetX) {
				player.x+=3;
				if (player.x >= player.targetX) {
					player.x=player.targetX;
					player.state=0;
					if (sweepFails(player)) {
						player.state=3;
					}
				}
			} else if (player.x > player.targetX) {
				player.x-=3;
				if (player.x <= player.targetX) {
					player.x=player.targetX;
					player.state=0;
					if (sweepFails(player)) {
						player.state=3;
					}
				}
			} else if (player.y < player.targetY) {
				player.y+=3;
				if (player.y >= player.targetY) {
					player.y=player.targetY;
					player.state=0;
					if (sweepFails(player)) {
						player.state=3;
					}
				}
			} else if (player.y > player.targetY) {
				player.y-=3;
				if (player.y <= player.targetY) {
					player.y=player.targetY;
					player.state=0;
					if (sweepFails(player)) {
						player.state=3;
					}
				}
			}
		} else if (player.state == 2) {
			// In the cleared state, fire opens the reward screen straight at phase 1, so the
			// scroll is skipped.
			if (firePressed) {
				firePressed=false;
				new Thread(new BackgroundLoader(this)).start();
				state=6;
				clearPhase=1;
				rewardScroll=220;
				clearWait=75;
			}
		} else if (player.state == 3) {
			if (firePressed) {
				firePressed=false;

				// Costs a life and rebuilds the current level here, so continuing from the failure
				// screen can go straight back to play.
				lives--;
				elapsedFrames=0;
				seconds=0;
				bonusCounter=0;
				actors=new Actor[10];
				for (int i=0; i < actors.length; i++) {
					actors[i]=new Actor();
				}
				map=new TileMap(level + ".map");
				spawnActors();
				countUnsweptTiles();
				state=200;
				fadeIn=false;
				scrollY=0;
			}
		}
		// Checked after every branch, so the sweep of the last tile marks the room cleared on the
		// same frame.
		if (unsweptTiles <= 0) {
			player.state=2;
		}
	}

	private void updateLevelStart() {
		// For level 1, images load and loadCounter jumps to 101, so play starts the next frame.
		// For other levels nothing loads and the counter climbs one per frame, so play starts
		// after about 100 frames using the images from level 1.
		if (loadCounter >= 100) {
			state=4;
			loadCounter=0;
		} else {
			switch (level) {
				case 1: {
					tileImages=new Image[6];
					actorImages=new Image[4][2];
					loadImages();
					loadCounter=100;
					break;
				}
			}
			loadCounter++;
		}
	}

	private void updateFailure() {
		// Waits while fadeIn is set. On fire with no lives left, it records and saves the score,
		// frees the game images and returns to a menu without the resume entry. Otherwise play
		// continues.
		if (!fadeIn) {
			if (firePressed) {
				firePressed=false;
				if (lives <= 0) {
					canResume=false;
					insertScore();
					saveScores();
					actorImages=null;
					tileImages=null;
					System.gc();
					loadMenuImages();
					state=0;
				} else {
					state=4;
				}
			}
		}
	}

	private void updateRanking() {
		if (rightSoftPressed) {
			state=0;
		}
	}

	private void updateLevelClear() {
		switch (clearPhase) {
			case 0: {
				rewardScroll-=5;
				// Fire skips both the scroll and the wait. Otherwise the picture scrolls up 5 px a
				// frame, then clearWait counts down by 5 before phase 1.
				if (firePressed) {
					firePressed=false;
					rewardScroll=0;
					clearWait=0;
				}
				if (rewardScroll <= 0) {
					rewardScroll=0;
					clearWait-=5;
					if (clearWait <= 0) {
						clearPhase=1;
					}
				}
				break;
			}
			case 1: {
				// The bonus is (50 - seconds) × 20, with a negative difference counted as 1. For
				// example, 30 s gives 400, which counts up 5 per frame over 80 frames, and 60 s
				// gives 20. Exactly 50 s gives 0, which passes to phase 2 at once.
				timeBonus=50 - seconds;
				if (timeBonus < 0) {
					timeBonus=1;
				}
				timeBonus*=20;
				if (bonusCounter < timeBonus) {
					bonusCounter+=5;
				}
				if (firePressed) {
					firePressed=false;
					bonusCounter=timeBonus;
				}
				if (bonusCounter >= timeBonus) {
					bonusCounter=timeBonus;
					// Added only once, because the phase moves to 2 on the same frame.
					score+=timeBonus;
					clearPhase=2;
				}
				break;
			}
			case 2: {
				if (firePressed) {
					firePressed=false;
					// Rebuilds the pool, map and tile count the same way as a failed room, then
					// shows the level-start screen.
					level++;
					elapsedFrames=0;
					seconds=0;
					bonusCounter=0;
					actors=new Actor[10];
					for (int i=0; i < actors.length; i++) {
						actors[i]=new Actor();
					}
					map=new TileMap(level + ".map");
					spawnActors();
					countUnsweptTiles();
					state=5;

					// Reaching level 35 replaces the level-start screen with the menu, after
					// recording and saving the score.
					if (level >= 35) {
						canResume=false;
						insertScore();
						saveScores();
						loadMenuImages();
						state=0;
					}
				}
				break;
			}
		}
	}

	/**
	 * Reloads the three menu images that updateMenu drops when play begins.
	 */
	private void loadMenuImages() {
		try {
			titleImage=Image.createImage("/title.png");
			menuTextImage=Image.createImage("/menu.png");
			menuArrowImage=Image.createImage("/arrow.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private void loadImages() {
		int num=1;
		try {
			// Fills tileImages indexes 1 to 4 from map01 to map04. Then it fills each sprite row
			// with frames a<row>1 and a<row>2, and num resets to 1 for each row. The first failed
			// load skips all the loads after it.
			for (int i=0; i < 4; i++) {
				tileImages[i + 1]=Image.createImage("/map0" + (i + 1) + ".png");
			}
			for (int y=0; y < 4; y++) {
				actorImages[y][num - 1]=Image.createImage("/a" + (y) + (num) + ".png");
				num++;
				actorImages[y][num - 1]=Image.createImage("/a" + (y) + (num) + ".png");
				num=1;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void spawnActors() {
		// Scans rows and then columns for object marker 5 and places the player on that cell at 16
		// pixels per cell. If there are several markers, player ends up as the last one in scan
		// order.
		for (int y=0; y < map.rows; y++) {
			for (int x=0; x < map.columns; x++) {
				if (map.objects[x][y] == 5) {
					player=allocActor();
					if (player != null) {
						player.active=1;
						player.width=22;
						player.height=22;
						player.x=x * 16;
						player.y=y * 16;
						player.direction=0;
						player.state=0;
					} else {
						System.out.println("fuck");
					}
				}

			}
		}

	}

	private void countUnsweptTiles() {
		// Counts the tiles of value 3 in the current map.
		unsweptTiles=0;
		for (int y=0; y < map.rows; y++) {
			for (int x=0; x < map.columns; x++) {
				if (map.tiles[x][y] == 3) {
					unsweptTiles++;
				}
			}
		}
	}

	private Actor allocActor() {
		// 为活动对象分配空间
		for (int i=0; i < actors.length; i++) {
			if (actors[i].active == 0) {
				Actor s=actors[i];
				s.x=0;
				s.y=0;
				s.speed=0;
				s.width=0;
				s.height=0;
				s.direction=0;
				s.state=0;
				s.frame=0;
				s.timer=0;
				s.counter=0;
				s.type=0;
				return s;
			}
		}
		return null;
	}

	/**
	 * 判断上是否可移动
	 */
	private boolean canMoveUp(Actor sprite) {
		// Converts pixels to a cell by dividing by 16. The current cell must lie in 1 to 7 on both
		// axes, and the cell above must not be negative. For example, a player at (48, 16) is in
		// cell (3, 1) and checks tiles[3][0]. A player in row 0 cannot move in any direction.
		int py=sprite.y / 16;
		int px=sprite.x / 16;
		if (py + 1 > 8 || py - 1 < 0 || px + 1 > 8 || px - 1 < 0) {
			return false;
		}
		if (map.tiles[px][py - 1] < 0) {
			return false;
		}
		return true;
	}

	/**
	 * 判断下是否可移动
	 */
	private boolean canMoveDown(Actor sprite) {
		// Uses the same bounds rule as canMoveUp, then checks the cell below.
		int py=sprite.y / 16;
		int px=sprite.x / 16;
		if (py + 1 > 8 || py - 1 < 0 || px + 1 > 8 || px - 1 < 0) {
			return false;
		}
		if (map.tiles[px][py + 1] < 0) {
			return false;
		}
		return true;
	}

	/**
	 * 判断左是否可移动
	 */
	private boolean canMoveLeft(Actor sprite) {
		// Uses the same bounds rule as canMoveUp, then checks the cell to the left.
		int py=sprite.y / 16;
		int px=sprite.x / 16;
		if (py + 1 > 8 || py - 1 < 0 || px + 1 > 8 || px - 1 < 0) {
			return false;
		}
		if (map.tiles[px - 1][py] < 0) {
			return false;
		}
		return true;
	}

	/**
	 * 判断右是否可移动
	 */
	private boolean canMoveRight(Actor sprite) {
		// Uses the same bounds rule as canMoveUp, then checks the cell to the right.
		int py=sprite.y / 16;
		int px=sprite.x / 16;
		if (py + 1 > 8 || py - 1 < 0 || px + 1 > 8 || px - 1 < 0) {
			return false;
		}
		if (map.tiles[px + 1][py] < 0) {
			return false;
		}
		return true;
	}

	/**
	 * 所在格子未打扫则标记为已打扫并返回 false，否则返回 true（踩到已打扫的地方）
	 */
	private boolean sweepFails(Actor sprite) {
		// Reads the cell under the player after the step has snapped to its target. Any value
		// other than 3, including an already swept 4, returns true.
		int py=sprite.y / 16;
		int px=sprite.x / 16;
		if (map.tiles[px][py] == 3) {
			map.tiles[px][py]=4;
			unsweptTiles--;
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The number keys 2, 8, 4, 6 and 5 do the same as the direction and select codes.
	 */
	public void keyPressed(int keyCode) {
		// -6 and -7 are the soft keys, and -1 to -5 are the direction and select keys on common
		// handsets. A flag stays set until the key is released or an update consumes it.
		if (keyCode == -6) {
			leftSoftPressed=true;
		} else if (keyCode == -7) {
			rightSoftPressed=true;
		} else {
			switch (keyCode) {
				case -1:
				case KEY_NUM2:
					upPressed=true;
					break;
				case -2:
				case KEY_NUM8:
					downPressed=true;
					break;
				case -3:
				case KEY_NUM4:
					leftPressed=true;
					break;
				case -4:
				case KEY_NUM6:
					rightPressed=true;
					break;
				case -5:
				case KEY_NUM5:
					firePressed=true;
					break;
			}
		}
	}

	public void keyReleased(int keyCode) {
		if (keyCode == -6) {
			leftSoftPressed=false;
		} else if (keyCode == -7) {
			rightSoftPressed=false;
		}
		// The soft-key codes match no case here, so only their branches above clear them.
		switch (keyCode) {
			case -1:
			case KEY_NUM2:
				upPressed=false;
				break;
			case -2:
			case KEY_NUM8:
				downPressed=false;
				break;
			case -3:
			case KEY_NUM4:
				leftPressed=false;
				break;
			case -4:
			case KEY_NUM6:
				rightPressed=false;
				break;
			case -5:
			case KEY_NUM5:
				firePressed=false;
				break;
		}
	}

	/**
	 * Pauses play and clears every key flag, so a key held when the screen was hidden does not
	 * stay pressed.
	 */
	public void hideNotify() {
		if (!paused) {
			paused=!paused;
		}
		if (musicOn) {
		}

		upPressed=false;
		downPressed=false;
		leftPressed=false;
		rightPressed=false;
		firePressed=false;
		leftSoftPressed=false;
		rightSoftPressed=false;
	}

	public void showNotify() {
		// The first show after construction is skipped, since the canvas already starts paused.
		// Later shows pause play.
		if (firstShow) {
			firstShow=false;
			return;
		}
		if (!paused) {
			paused=!paused;
		}
		if (musicOn) {
		}
	}

	void openStore() {
		try {
			// Opens the store named "rpg", creating it if needed. Errors are ignored, so
			// recordStore keeps its previous value.
			recordStore=RecordStore.openRecordStore("rpg", true);
		} catch (Exception e) {
		}
	}

	void closeStore() {
		try {
			recordStore.closeRecordStore();
		} catch (Exception e) {
		}
	}

	void loadScores() {
		// Writes the current five scores first if there is no record yet. It then reads record 1
		// back as five ints. Any failure leaves highScores as it was.
		if (!hasScores()) {
			saveScores();
		}
		openStore();
		try {
			byte[] record=recordStore.getRecord(1);
			closeStore();
			ByteArrayInputStream ba=new ByteArrayInputStream(record);
			DataInputStream da=new DataInputStream(ba);
			for (int i=0; i < highScores.length; i++) {
				highScores[i]=da.readInt();
			}
		} catch (Exception e) {
		}
	}

	void saveScores() {
		ByteArrayOutputStream ba=new ByteArrayOutputStream();
		DataOutputStream da=new DataOutputStream(ba);
		// hasScores opens and closes the store and sets recordStore itself, so it runs before
		// openStore rather than between it and the write.
		boolean exists=hasScores();
		openStore();
		try {
			for (int i=0; i < highScores.length; i++) {
				// Five ints make a 20-byte record. It overwrites record 1 when one exists and
				// otherwise adds the first record.
				da.writeInt(highScores[i]);
			}
			if (exists) {
				recordStore.setRecord(1, ba.toByteArray(), 0, ba.toByteArray().length);
			} else {
				recordStore.addRecord(ba.toByteArray(), 0, ba.toByteArray().length);
			}
			ba.close();
		} catch (Exception e) {
		} finally {
			closeStore();
		}
	}

	boolean hasScores() {
		boolean exists=false;
		try {
			// Opens without creating the store. A missing store throws, which is caught, and false
			// is returned.
			recordStore=RecordStore.openRecordStore("rpg", false);
			if (recordStore.getNumRecords() > 0) {
				exists=true;
			}
			recordStore.closeRecordStore();
		} catch (Exception e) {
		}
		return exists;
	}

	private void insertScore() {
		// 10 is larger than the five entries and means no slot was found. For example, {500, 300,
		// 200, 100, 0} with score 250 gives index 2 and becomes {500, 300, 250, 200, 100}. A score
		// equal to an entry goes below it.
		int insertIdx=10;
		// 遍历数组找到插入位置（从大到小排序）
		for (int i=0; i < highScores.length; i++) {
			if (score > highScores[i]) {
				insertIdx=i;
				break;
			}
		}
		if (insertIdx < highScores.length) {
			// 后移元素，腾出插入位置
			for (int i=highScores.length - 1; i > insertIdx; i--) {
				highScores[i]=highScores[i - 1];
			}
			// 插入新分数
			highScores[insertIdx]=score;
		}
	}

}
