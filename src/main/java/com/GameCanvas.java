/*
 * Runs the whole racing game on a 320x240 full-screen canvas as a numbered state machine: run()
 * loops on its own thread and, every frameInterval ms, either completes a switch that changeState
 * deferred behind the loading screen or calls updateState, then paints synchronously through
 * repaint and serviceRepaints. keyPressed and keyReleased set bits in keyState, and updateKeys
 * turns them into a once-per-frame keyPressedMask that each state reads through isKeyPressed.
 * changeState calls enterState to leave the old state and enter the new one, loading or dropping
 * the sprites, text and counts that updateState and paint then share through static fields and
 * SaveData, both switching on the same state number. During a race each stop of the clock stamps
 * session.pauseStart, and the paths back into racing add the gap to session.pausedTime.
 */
package com;

import com.nokia.mid.ui.FullCanvas;

import app.race.RaceSession;
import sprite.Sprite;
import sprite.SpriteSheet;
import util.Device;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏主画布类 - 赛车游戏
 * <p>
 * 继承FullCanvas实现全屏渲染。
 * 采用状态机管理游戏流程（开场→菜单→选车→选杯→选赛道→比赛→结算→升级商店）。
 * </p>
 */
public final class GameCanvas extends FullCanvas implements Runnable, RaceConfig, ScoreThresholds
{
    /** 通用小字体 */
    public static final Font smallFont = Font.getFont(0, 0, 8);

    /** 游戏帧间隔(ms) */
    public static long frameInterval = 80L;

    // ========== 调试框 ==========
    public static boolean showDebugMenu;
    /**
     * Flipped by debug row 3; when true, paint adds the frame rate and free memory in red over
     * every screen, after the debug menu.
     */
    public static boolean showFps;
    /**
     * Flipped by debug row 0 together with debugOptions[0]; when true, paint draws the non-null
     * entries of logLines at the top left.
     */
    public static boolean showLog;
    /**
     * Flipped by debug row 2 together with debugOptions[2]; this class only toggles it and never
     * reads it.
     */
    public static boolean cheatCar;
    /**
     * On/off marks shown beside the first four debug rows; initLayout creates five slots. Rows 0,
     * 2 and 3 toggle their mark, row 1 only ever sets it, and row 4 never touches its slot because
     * that row adds coins instead.
     */
    public static boolean[] debugOptions;
    /**
     * Index of the highlighted debug row, wrapping within 0..debugOptions.length - 1; paint uses
     * it to pick the debugRowY entry for the yellow cursor square.
     */
    public static int debugCursor;
    /**
     * Shared left edge of the debug text; the cursor square is drawn 18 px to the left of it.
     */
    public static int debugX;
    /**
     * Top y of each debug row, one per debugOptions entry, 20 px apart starting at 60.
     */
    public static int[] debugRowY;
    /**
     * Eight-slot message list filled by log(); initLayout must create it before log() is first
     * called.
     */
    public static String[] logLines;

    // ==================== 当前状态 ====================

    /** 当前游戏状态 */
    public static int state;

    /** 上一个游戏状态 */
    public static int prevState;

    // ==================== 图片资源 ====================

    /** 数字图片 */
    public static Image numberImage;

    /** 性能条图片 */
    public static Image statImage;

    /** Logo图片 */
    public static Image splashImage;

    // ==================== 精灵表/精灵 (Sprite/SpriteSheet) ====================

    public static SpriteSheet spriteSheetSp;
    /**
     * The ui, fx and racer sheets are loaded on entering state 1 and serve every later screen.
     * Entering state 100 unloads the ui and fx sheets, and a deferred switch out of states 20 or
     * 21 in run() unloads all three.
     */
    public static SpriteSheet spriteSheetUi;
    public static SpriteSheet spriteSheetFx;
    public static SpriteSheet spriteSheetRacer;
    /**
     * Intro sprite used only by state 0; leaving state 0 drops it together with spriteSheetSp.
     */
    public static Sprite startSprite;
    /**
     * Full-screen backdrop behind the menu, track select, story, results and sound screens;
     * several states build a fresh one from ui animation set 17.
     */
    public static Sprite backdropSprite;
    /**
     * Main sprite of the current screen. States 11, 12, 32, 40 and 41 to 43 do not create it but
     * switch the existing one with setActionSet, so they depend on an earlier state having left a
     * mainSprite in place.
     */
    public static Sprite mainSprite;
    /**
     * Draws list entries one at a time: paint sets an animation per entry and frame 0 for the
     * highlighted entry, frame 1 for the rest.
     */
    public static Sprite optionSprite;
    public static Sprite headerSprite;
    public static Sprite selectSprite;
    /**
     * Pause overlay, created lazily by updateState on a paused frame and painted above any screen
     * while paused. Because it is built in update, the first paused paint may find it null and
     * skip it.
     */
    public static Sprite overlaySprite;
    /**
     * Portrait sprite for the pre-race talk; its animation is speaker * 3 + expression, and it is
     * released when the talk ends.
     */
    public static Sprite textSprite;
    /**
     * Shared icon sprite: it blinks as the page arrow in the race dialogue and shows the icons on
     * the points pages.
     */
    public static Sprite pkSprite;
    /**
     * Panel behind the text screens 52 to 55, 60, 70 and 71, rebuilt on each entry.
     */
    public static Sprite dialogSprite;
    /**
     * Medal drawn on won tracks in track select and for a first place on the results screen.
     */
    public static Sprite trophySprite;
    /**
     * Marker on the results screen that blinks at newRecordX/newRecordY when raceTime equals the
     * stored best time.
     */
    public static Sprite arrowSprite;
    /**
     * Drawn twice per race frame, with animation 1 at the bottom left and animation 0 at the
     * bottom right.
     */
    public static Sprite footerSprite;

    // ==================== 状态计时 ====================

    /** 比赛阶段计时器 */
    public static int stateTimer;

    /** 帧计数 */
    public static int frameCount;

    /** 加载进度 */
    public static int loadProgress;

    /** 确认弹窗是否激活 */
    public static boolean confirmPending;

    /** 加载状态: -1 显示加载画面, 0 正常, 其他值表示下次切换前先显示加载画面 */
    public static int loadStatus;

    /** 加载完成后的目标状态 */
    public static int pendingState;

    // ==================== 赛车系统 ====================

    /** 当前比赛会话 */
    public static RaceSession session;

    /** 子状态 */
    public static int subState;

    /** 对话分页索引 */
    public static int pageIndex;

    /** 对话当前页内的行页索引 */
    public static int linePage;

    /** 当前对话文本行 */
    public static String[] dialogLines;

    /** 本场比赛是否过关 */
    public static boolean stageCleared;

    /** 是否已通关全部杯赛 */
    public static boolean gameCompleted;

    /** 本场比赛用时 */
    public static long raceTime;

    /** 本场名次 */
    public static int finishRank;

    // ==================== 结算奖励 ====================

    public static int rankBonus;
    /**
     * Set on entering state 30: 300 + track * 50 when raceTime equals SaveData.bestTimes for the
     * track, else 0, so track 4 gives 500.
     */
    public static int recordBonus;
    /**
     * Added into totalReward as it stands; nothing in this class assigns it.
     */
    public static int extraBonus;
    /**
     * Multiplier for countBonus, read on entering state 30; zero, or a failed race, gives no count
     * bonus.
     */
    public static int bonusCount;
    /**
     * (cup + 1) * 50 * bonusCount when the stage is cleared; cup 2 with bonusCount 3 gives 3 * 50
     * * 3 = 450.
     */
    public static int countBonus;
    /**
     * Sum of the four bonuses; state 30 adds it to SaveData.coins on cleared and failed races
     * alike.
     */
    public static int totalReward;

    // ==================== 菜单 ====================

    public static int menuCursor;
    /**
     * Cursor for lists of optionCount entries (racer options, race menu, shop), wrapping at both
     * ends and reset to 0 by the states that set optionCount.
     */
    public static int optionCursor;
    /**
     * Entry count the cursors wrap within and paint loops over: 4 in the main menu, race menu and
     * cup select, 3 in the racer options, track select and shop.
     */
    public static int optionCount;
    /**
     * Number of selectable entries taken from the unlock flags: cups in state 13, tracks of the
     * chosen cup in state 14. The wrap checks of both states use it, so each must set it on entry.
     */
    public static int unlockedCount;

    /** 是否由比赛结算进入升级界面 */
    public static boolean afterRace;

    /** 积分界面分页 */
    public static int pointsPage;

    /** 各杯赛第一名赛道数 */
    public static int[] trackStarCounts;

    /** 音量等级 */
    public static int volumeLevel;

    // ==================== 文本显示 ====================

    public static String[] textLines;
    /**
     * First wrapped line shown on the help screens, kept within 0..textLines.length - visibleLines
     * by updateState.
     */
    public static int scrollOffset;
    /**
     * Lines that fit the help box: helpTextHeight / 19, so 130 / 19 = 6.
     */
    public static int visibleLines;
    /**
     * Top y of the scrolling story text; starts at 204 and decreases each frame until it meets
     * scrollTargetY.
     */
    public static int scrollY;
    /**
     * Where story scrolling stops, set on entering states 16, 17 and 18.
     */
    public static int scrollTargetY;
    /**
     * Top y of the centred text on screens 52 to 55: (204 - lines * 19) / 2, so 4 lines start at
     * 64.
     */
    public static int textY;
    /**
     * Top y of the in-race tip, centred the same way as textY.
     */
    public static int tipTextY;
    /**
     * Wrapped descriptions of the three shop stats, one row per optionCursor value, filled on
     * entering state 31.
     */
    public static String[][] upgradeTexts;

    // ==================== 界面布局 ====================

    public static int statBarX;
    /**
     * One y per stat bar, in the order speed, acceleration, safety, matching
     * upgrades[racer][0..2].
     */
    public static int[] statBarY;
    public static int recordLabelX;
    /**
     * recordLabelY[0] places the best-time label and recordLabelY[1] the required-rank line in
     * track select.
     */
    public static int[] recordLabelY;
    public static int recordTimeX;
    public static int recordTimeY;
    public static int medalX;
    /**
     * One y per track of the cup, for the medals of won tracks in track select.
     */
    public static int[] medalY;
    public static int headerY;
    /**
     * Six result rows in paint order: time, rank bonus, record bonus, extra bonus, count bonus and
     * total.
     */
    public static int[] resultValueX;
    public static int[] resultValueY;
    public static int rankX;
    public static int rankY;
    public static int newRecordX;
    public static int newRecordY;
    public static int resultMedalX;
    public static int resultMedalY;
    public static int shopBarX;
    /**
     * Shop stat bars, in the same order as statBarY.
     */
    public static int[] shopBarY;
    public static int coinsX;
    public static int coinsY;
    public static int shopTextX;
    public static int[] shopTextY;
    public static int confirmTextX;
    public static int confirmTextY;
    /**
     * Wrap width for the reset question, leaving 12 px on each side of the 320-px screen.
     */
    public static int confirmTextWidth;
    public static int yesX;
    public static int yesY;
    public static int noX;
    public static int noY;
    public static int helpTextX;
    public static int helpTextY;
    public static int helpTextWidth;
    /**
     * With 19-px lines this height fits six lines of help text.
     */
    public static int helpTextHeight;
    public static int pageHintX;
    public static int pageHintY;
    public static int dialogTextWidth;
    /**
     * Wrapped dialogue lines per page; updateState and paint both page by this value, so they stay
     * in step.
     */
    public static int dialogLinesPerPage;
    /**
     * These four arrays have two entries each, indexed by speaker: 0 for script entries starting
     * with "c", 1 for the rest.
     */
    public static int[] dialogTextX;
    public static int[] dialogTextY;
    public static int[] dialogArrowX;
    public static int[] dialogArrowY;
    public static int titleY;
    public static int pointsY;
    public static int rulesY;
    public static int bodyY;
    /**
     * pkIconX[0] and pkIconX[1] are the two icon positions used on the points pages.
     */
    public static int[] pkIconX;
    public static int pkIconY;
    /**
     * Left margin of dialog text; those screens wrap to 320 - 2 * 25 = 270 px.
     */
    public static int marginX;
    public static int pauseTextX;
    /**
     * The two lines of the pause prompt, 20 px apart.
     */
    public static int[] pauseTextY;

    // ==================== 缓冲区 ====================

    public static Graphics graphics;

    // ==================== 时间系统 ====================

    /** 上一帧时间戳(ms) */
    public static long lastFrameTime;

    /** 当前帧时间戳(ms) */
    public static long currentTime = 0L;

    /** 当前帧率(乘以1000) */
    public long frameRate;

    // ========== 游戏运行标志 ==========
    /** 游戏运行标志 */
    public static boolean running;

    /** 暂停标志 */
    public static boolean paused;

    /** 画布是否被隐藏 */
    public static boolean hidden;

    // ==================== 输入系统 ====================

    /** 当前按键状态位掩码 */
    public static int keyState;

    /** 上一帧按键状态位掩码 */
    public static int prevKeyState;

    /** 本帧新按下的键 */
    public static int keyPressedMask;

    /** 按键持续按下的帧数 */
    public static int keyHoldTicks;

    // ==================== 构造函数 ====================

    public GameCanvas(MainMidlet midlet) {
        // Only resets flags; device setup, layout and the first state happen in startGame, which
        // run() calls on the game thread.
        initFlags();
    }

    /**
     * 初始化游戏标志位和输入系统
     */
    private void initFlags() {
        // run() keeps looping while this is true; state 200 clears it.
        running = true;
        paused = false;
        hidden = false;
        showDebugMenu = false;
        keyState = 0;
        prevKeyState = 0;
        keyPressedMask = 0;
        keyHoldTicks = 0;
    }

    /**
     * 启动游戏: 初始化设备并进入第一个状态
     */
    private void startGame() {
        Device.init((byte) 1);
        Device.started = false;
        // -1 makes the first switch leave no state behind, because enterState returns at once for
        // negative targets.
        state = -1;
        initLayout();
        // initLayout has just set loadStatus to 1, so this call only stores 1 in pendingState and
        // sets loadStatus to -1; the first pass of run() sees -1 and completes the switch into
        // state 1 before its first repaint.
        changeState(1);
    }

    /**
     * 初始化游戏数据和界面布局
     */
    private void initLayout() {
        // Resets the counters and flags several states read, then sets every layout position used
        // by paint.
        stateTimer = 0;
        frameCount = 0;
        confirmPending = false;
        // A loadStatus of 1 makes the next changeState defer its switch behind the loading screen.
        loadStatus = 1;
        afterRace = false;
        showFps = false;
        cheatCar = false;
        debugCursor = 0;
        // One flag per debug row, five rows matching debugRowY.
        debugOptions = new boolean[]{false, false, false, false, false};
        // log() keeps at most eight messages.
        logLines = new String[8];
        // One row per shop stat, filled on entering state 31.
        upgradeTexts = new String[3][];
        subState = 0;
        pointsPage = 0;
        debugX = 40;
        debugRowY = new int[]{60, 80, 100, 120, 140};
        statBarX = 215;
        // Bars are 16 px apart.
        statBarY = new int[]{180, 196, 212};
        recordLabelX = 98;
        recordLabelY = new int[]{180, 205};
        recordTimeX = 170;
        recordTimeY = 182;
        medalX = 259;
        medalY = new int[]{52, 98, 144};
        headerY = 22;
        // A single x for all six result values, one y per row.
        resultValueX = new int[]{203, 203, 203, 203, 203, 203};
        resultValueY = new int[]{75, 98, 123, 150, 173, 197};
        newRecordX = 231;
        newRecordY = 55;
        rankX = 160;
        rankY = 47;
        resultMedalX = 90;
        resultMedalY = 55;
        shopBarX = 117;
        shopBarY = new int[]{61, 96, 130};
        coinsX = 177;
        coinsY = 25;
        shopTextX = 160;
        shopTextY = new int[]{174, 193};
        confirmTextX = 160;
        confirmTextY = 60;
        confirmTextWidth = 296;
        yesX = 18;
        yesY = 184;
        noX = 302;
        // Yes and no share one baseline.
        noY = yesY;
        helpTextX = 58;
        helpTextY = 48;
        helpTextWidth = 186;
        // 130 / 19 gives visibleLines of 6.
        helpTextHeight = 130;
        pageHintX = 160;
        pageHintY = 187;
        dialogTextWidth = 118;
        // Two wrapped lines per dialogue page.
        dialogLinesPerPage = 2;
        // Text origin and page arrow differ by speaker: index 0 for speaker 0, index 1 for speaker
        // 1.
        dialogTextX = new int[]{119, 60};
        dialogTextY = new int[]{13, 190};
        dialogArrowX = new int[]{248, 191};
        dialogArrowY = new int[]{45, 219};
        titleY = 34;
        pointsY = 150;
        bodyY = 60;
        pkIconX = new int[]{15, 161};
        pkIconY = 100;
        marginX = 25;
        rulesY = 100;
        pauseTextX = 160;
        pauseTextY = new int[]{101, 121};
    }

    // ==================== 核心游戏循环 ====================

    /**
     * 更新游戏内容
     */
    private void updateState() {
        // updateKeys runs first so every isKeyPressed call in this frame reads the same
        // keyPressedMask.
        updateKeys();
        // Bit 256 (keyCode 106) opens the debug menu from any state, even while paused; from then
        // on only the debug branch at the end runs until bit 512 closes it.
        if (isKeyPressed(256)) {
            showDebugMenu = true;
        }
        if (!showDebugMenu) {
            // While paused, state logic and Device.update are skipped; state 0 resumes at once,
            // and any other state waits for bit 64.
            if (isPaused()) {
                switch (state) {
                    case 0:
                        resume();
                        break;
                    default:
                        // The overlay is built once and kept; entering or leaving state 100 and
                        // the deferred switch in run() null it again.
                        if (overlaySprite == null) {
                            overlaySprite = new Sprite(spriteSheetUi, 15, true);
                            overlaySprite.setAnimation(0, false);
                            overlaySprite.setPosition(160, 120);
                        }
                        if (isKeyPressed(64)) {
                            resume();
                        }
                        break;
                }
            } else {
                switch (state) {
                    case 0:
                        // The intro runs to its end and then moves to state 1 on its own.
                        if (startSprite.advance(false)) {
                            changeState(1);
                        }
                        break;
                    case 1:
                        // 选择是否开启声音
                        if (mainSprite.getAnimation() == 0 && mainSprite.advance(false)) {
                            if (isKeyPressed(32)) {
                                Device.soundEnabled = true;
                                mainSprite.setAnimation(1, false);
                            } else if (isKeyPressed(64)) {
                                Device.soundEnabled = false;
                                mainSprite.setAnimation(1, false);
                            }
                        }
                        if (mainSprite.getAnimation() == 1 && mainSprite.advance(false)) {
                            changeState(2);
                        }
                        break;
                    case 2:
                        // 1048575 sets the low twenty bits, which are exactly the bits
                        // keyCodeToMask can return, so any mapped key leaves the splash screen.
                        if (isKeyPressed(1048575)) {
                            System.out.println("1111111111");
                            menuCursor = 0;
                            changeState(10);
                        }
                        break;
                    case 10:
                        // 主菜单
                        if (mainSprite.getAnimation() != 0 && mainSprite.getAnimation() != 11) {
                            // 4104 is bit 8 (keyCode 1) plus bit 4096 (keyCode 116), so either key
                            // moves to the previous entry; each branch breaks, so only one action
                            // happens per frame.
                            if (isKeyPressed(4104)) {
                                menuCursor--;
                                if (menuCursor < 0) {
                                    menuCursor = optionCount - 1;
                                }
                                break;
                            }
                            // 262148 is bit 4 (keyCode 2) plus bit 262144 (keyCode 98) and moves
                            // to the next entry, wrapping to 0 after optionCount - 1.
                            if (isKeyPressed(262148)) {
                                menuCursor++;
                                if (menuCursor > optionCount - 1) {
                                    menuCursor = 0;
                                }
                                break;
                            }
                            // Confirm is bit 32 or 32784, which is bit 16 (keyCode 5) plus bit
                            // 32768 (keyCode 103).
                            if (!isKeyPressed(32) && !isKeyPressed(32784)) {
                                break;
                            }
                            switch (menuCursor) {
                                case 0:
                                    // A racer index of 0 or more leads to racer select; a negative
                                    // one is taken as no racer chosen yet, so racer 0 is picked
                                    // and the intro text of state 16 is shown first, whose back
                                    // key then opens racer select.
                                    if (SaveData.selectedRacer >= 0) {
                                        changeState(11);
                                        break;
                                    }
                                    SaveData.selectedRacer = 0;
                                    changeState(16);
                                    break;
                                case 1:
                                    changeState(40);
                                    break;
                                case 2:
                                    changeState(43);
                                    break;
                                case 3:
                                    changeState(200);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case 11:
                        {
                            // 选择赛车手
                            if (isKeyPressed(4104)) {
                                SaveData.selectedRacer--;
                                if (SaveData.selectedRacer < 0) {
                                    // The racer index wraps within 0..2; every per-racer SaveData
                                    // array is indexed this way.
                                    SaveData.selectedRacer = 2;
                                }
                                // The chosen racer's animation is shown at once; advance(true)
                                // below plays it every frame.
                                mainSprite.setAnimation(SaveData.selectedRacer, false);
                            } else if (isKeyPressed(262148)) {
                                SaveData.selectedRacer++;
                                if (SaveData.selectedRacer > 2) {
                                    SaveData.selectedRacer = 0;
                                }
                                mainSprite.setAnimation(SaveData.selectedRacer, false);
                            } else if (!isKeyPressed(32) && !isKeyPressed(32784)) {
                                // Bits 64 and 128 act as back in these menus.
                                if (isKeyPressed(64) || isKeyPressed(128)) {
                                    changeState(10);
                                }
                            } else if (SaveData.cupUnlocked[SaveData.selectedRacer][0]) {
                                changeState(12);
                            } else {
                                changeState(17);
                            }
                            // Runs on every frame of this state whatever key was handled,
                            // including the frame that switched away.
                            mainSprite.advance(true);
                            break;
                        }
                    case 12:
                        // While the reset question is open only bit 32 (yes) and bit 64 (no) are
                        // read, and the cursor stays put.
                        if (confirmPending) {
                            // 确认清除该赛车手的进度
                            if (isKeyPressed(32)) {
                                confirmPending = false;
                                // The reset clears the story, cup and track unlocks of this racer
                                // only; trackWon, bestTimes, upgrades and coins are left as they
                                // are, and the cleared flags are saved at once.
                                for (int i = 0; i < 4; i++) {
                                    SaveData.cupStoryShown[SaveData.selectedRacer][i] = false;
                                }
                                for (int i = 0; i < 4; i++) {
                                    SaveData.cupUnlocked[SaveData.selectedRacer][i] = false;
                                }
                                for (int i = 0; i < 12; i++) {
                                    SaveData.trackUnlocked[SaveData.selectedRacer][i] = false;
                                }
                                SaveData.saveProgress();
                                changeState(10);
                                break;
                            }
                            if (isKeyPressed(64)) {
                                confirmPending = false;
                            }
                            break;
                        }
                        if (isKeyPressed(4104)) {
                            optionCursor--;
                            if (optionCursor < 0) {
                                optionCursor = optionCount - 1;
                            }
                            break;
                        }
                        if (isKeyPressed(262148)) {
                            optionCursor++;
                            if (optionCursor > optionCount - 1) {
                                optionCursor = 0;
                            }
                            break;
                        }
                        // Without a confirm key, the back keys return to racer select and anything
                        // else waits.
                        if (!isKeyPressed(32) && !isKeyPressed(32784)) {
                            if (!isKeyPressed(64) && !isKeyPressed(128)) {
                                break;
                            }
                            changeState(11);
                            break;
                        }
                        // Option 0 continues from the furthest unlocked track, 1 opens the upgrade
                        // shop with afterRace false so its back key returns here, and 2 opens the
                        // reset question.
                        switch (optionCursor) {
                            case 0:
                                SaveData.track = 11;
                                // Continue picks the track just before the first locked one, or
                                // the last track when none is locked. Example: tracks 0..7
                                // unlocked gives track 7, cup 7 / 3 = 2, race 7 % 3 = 1.
                                for (int i = 0; i < 12; i++) {
                                    if (!SaveData.trackUnlocked[SaveData.selectedRacer][i]) {
                                        SaveData.track = i - 1;
                                        break;
                                    }
                                }
                                SaveData.cup = SaveData.track / 3;
                                SaveData.raceInCup = SaveData.track % 3;
                                changeState(13);
                                break;
                            case 1:
                                changeState(31);
                                break;
                            case 2:
                                confirmPending = true;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 13:
                        // 选择杯赛
                        if (isKeyPressed(4104)) {
                            SaveData.cup++;
                            if (SaveData.cup > unlockedCount - 1) {
                                SaveData.cup = 0;
                            }
                            break;
                        }
                        if (isKeyPressed(262148)) {
                            SaveData.cup--;
                            if (SaveData.cup < 0) {
                                SaveData.cup = unlockedCount - 1;
                            }
                            break;
                        }
                        if (!isKeyPressed(32) && !isKeyPressed(32784)) {
                            if (!isKeyPressed(64) && !isKeyPressed(128)) {
                                break;
                            }
                            changeState(11);
                            break;
                        }
                        // Confirm opens track select for the cup; back returns to racer select.
                        changeState(14);
                        break;
                    case 14:
                        // 选择赛道
                        if (isKeyPressed(4104)) {
                            SaveData.raceInCup--;
                            if (SaveData.raceInCup < 0) {
                                SaveData.raceInCup = unlockedCount - 1;
                            }
                            SaveData.track = SaveData.cup * 3 + SaveData.raceInCup;
                            break;
                        }
                        if (isKeyPressed(262148)) {
                            SaveData.raceInCup++;
                            if (SaveData.raceInCup > unlockedCount - 1) {
                                SaveData.raceInCup = 0;
                            }
                            SaveData.track = SaveData.cup * 3 + SaveData.raceInCup;
                            break;
                        }
                        if (!isKeyPressed(32) && !isKeyPressed(32784)) {
                            if (!isKeyPressed(64) && !isKeyPressed(128)) {
                                break;
                            }
                            changeState(13);
                            break;
                        }
                        // Confirm starts the stepwise race load of state 100.
                        changeState(100);
                        break;
                    case 16:
                        // States 16, 17 and 18 scroll text up one pixel per frame; holding a
                        // confirm or direction key adds 7 more, and scrollY never goes below
                        // scrollTargetY. Bit 64 skips the text.
                        if (isKeyPressed(64)) {
                            changeState(11);
                        } else if (isKeyHeld(32784) || isKeyHeld(4104) || isKeyHeld(262148)) {
                            scrollY -= 7;
                        }
                        scrollY--;
                        if (scrollY < scrollTargetY) {
                            scrollY = scrollTargetY;
                        }
                        break;
                    case 17:
                        if (isKeyPressed(64)) {
                            // Leaving the racer story unlocks that racer's first cup and track in
                            // memory only; they are stored by the next SaveData.saveProgress.
                            SaveData.cupUnlocked[SaveData.selectedRacer][0] = true;
                            SaveData.trackUnlocked[SaveData.selectedRacer][0] = true;
                            changeState(13);
                        } else if (isKeyHeld(32784) || isKeyHeld(4104) || isKeyHeld(262148)) {
                            scrollY -= 7;
                        }
                        scrollY--;
                        if (scrollY < scrollTargetY) {
                            scrollY = scrollTargetY;
                        }
                        break;
                    case 18:
                        // Leaving the ending text shows the closing animation of state 32.
                        if (isKeyPressed(64)) {
                            changeState(32);
                        } else if (isKeyHeld(32784) || isKeyHeld(4104) || isKeyHeld(262148)) {
                            scrollY -= 7;
                        }
                        scrollY--;
                        if (scrollY < scrollTargetY) {
                            scrollY = scrollTargetY;
                        }
                        break;
                    case 20:
                        // 比赛中
                        if (isKeyPressed(32)) {
                            if (session != null && session.pauseStart == 0L) {
                                session.pauseStart = System.currentTimeMillis();
                            }
                            changeState(21);
                        } else if (isKeyPressed(64)) {
                            pause();
                        }
                        // pause() sets paused at once, so on the frame bit 64 is pressed the race
                        // is not updated.
                        if (!isPaused()) {
                            switch (subState) {
                                // During the cup intro the session keeps updating; when the intro
                                // ends, a cup whose story was already shown goes straight to the
                                // countdown.
                                case 0:
                                    session.update();
                                    if (selectSprite.advance(false)) {
                                        if (SaveData.cupStoryShown[SaveData.selectedRacer][SaveData.cup]) {
                                            stateTimer = 0;
                                            subState = 2;
                                            break;
                                        }
                                        // The talk starts at its first entry pair and its first
                                        // line page.
                                        pageIndex = 0;
                                        linePage = 0;
                                        // dialogueScripts rows are indexed racer * 4 + cup and hold
                                        // pairs: the even entry codes speaker and expression, and
                                        // the odd entry is the text. Page 1 of racer 2, cup 3
                                        // reads row 11, entries 2 and 3.
                                        dialogLines = wrapText(smallFont, new String[]{RaceConfig.dialogueScripts[SaveData.selectedRacer * 4 + SaveData.cup][pageIndex * 2 + 1]}, dialogTextWidth);
                                        textSprite = new Sprite(spriteSheetFx, 20, true);
                                        textSprite.setPosition(160, 120);
                                        subState = 1;
                                    }
                                    break;
                                case 1:
                                    session.update();
                                    // Each confirm press shows the next line page; past the last
                                    // page the next entry pair is wrapped, and after the last pair
                                    // the story is marked shown and the countdown starts.
                                    if (isKeyPressed(32784)) {
                                        // (dialogLines.length - 1) / dialogLinesPerPage is the
                                        // last line page: 5 lines at 2 per page give pages 0, 1
                                        // and 2.
                                        if (linePage == (dialogLines.length - 1) / dialogLinesPerPage) {
                                            // True when the current pair is the last: a row of 6
                                            // entries with pageIndex 2 gives 4 >= 4.
                                            if (pageIndex * 2 >= RaceConfig.dialogueScripts[SaveData.selectedRacer * 4 + SaveData.cup].length - 2) {
                                                SaveData.cupStoryShown[SaveData.selectedRacer][SaveData.cup] = true;
                                                textSprite.release();
                                                stateTimer = 0;
                                                subState = 2;
                                                break;
                                            }
                                            pageIndex++;
                                            dialogLines = wrapText(smallFont, new String[]{RaceConfig.dialogueScripts[SaveData.selectedRacer * 4 + SaveData.cup][pageIndex * 2 + 1]}, dialogTextWidth);
                                            linePage = 0;
                                            break;
                                        }
                                        linePage++;
                                    }
                                    break;
                                case 2:
                                    session.update();
                                    // 首次出现的情况显示提示
                                    if (stateTimer == 0 && !SaveData.tipShown[9]) {
                                        subState = 3;
                                        SaveData.tipShown[9] = true;
                                        textLines = wrapText(smallFont, new String[]{RaceConfig.powerUpTips[9]}, 284);
                                        // Centres the tip in the 204-px area: 3 lines give (204 -
                                        // 57) / 2 = 73.
                                        tipTextY = (204 - textLines.length * 19) / 2;
                                        // Showing a tip stops the race clock unless it is already
                                        // stopped.
                                        if (session != null && session.pauseStart == 0L) {
                                            session.pauseStart = System.currentTimeMillis();
                                        }
                                    } else if (session.player.tipIndex >= 0 && !SaveData.tipShown[session.player.tipIndex]) {
                                        subState = 3;
                                        SaveData.tipShown[session.player.tipIndex] = true;
                                        textLines = wrapText(smallFont, new String[]{RaceConfig.powerUpTips[session.player.tipIndex]}, 284);
                                        tipTextY = (204 - textLines.length * 19) / 2;
                                        if (session != null && session.pauseStart == 0L) {
                                            session.pauseStart = System.currentTimeMillis();
                                        }
                                    } else if (session.player.distance > 4000 && !SaveData.tipShown[5]) {
                                        subState = 3;
                                        SaveData.tipShown[5] = true;
                                        textLines = wrapText(smallFont, new String[]{RaceConfig.powerUpTips[5]}, 284);
                                        tipTextY = (204 - textLines.length * 19) / 2;
                                        if (session != null && session.pauseStart == 0L) {
                                            session.pauseStart = System.currentTimeMillis();
                                        }
                                    } else if (!SaveData.tipShown[6] && (session.player.boostCount > 0 || session.player.weaponCount > 0)) {
                                        subState = 3;
                                        SaveData.tipShown[6] = true;
                                        textLines = wrapText(smallFont, new String[]{RaceConfig.powerUpTips[6]}, 284);
                                        tipTextY = (204 - textLines.length * 19) / 2;
                                        if (session != null && session.pauseStart == 0L) {
                                            session.pauseStart = System.currentTimeMillis();
                                        }
                                    } else if (!SaveData.tipShown[7] && session.player.pickupIndex >= 0) {
                                        subState = 3;
                                        SaveData.tipShown[7] = true;
                                        textLines = wrapText(smallFont, new String[]{RaceConfig.powerUpTips[7]}, 284);
                                        tipTextY = (204 - textLines.length * 19) / 2;
                                        if (session != null && session.pauseStart == 0L) {
                                            session.pauseStart = System.currentTimeMillis();
                                        }
                                    } else if (!SaveData.tipShown[8] && SaveData.track >= 1 && session.player.car.speed > 10) {
                                        subState = 3;
                                        SaveData.tipShown[8] = true;
                                        textLines = wrapText(smallFont, new String[]{RaceConfig.powerUpTips[8]}, 284);
                                        tipTextY = (204 - textLines.length * 19) / 2;
                                        if (session != null && session.pauseStart == 0L) {
                                            session.pauseStart = System.currentTimeMillis();
                                        }
                                    }
                                    // The session starts after 50 frames in this sub-state, about
                                    // 4 s at the 80 ms frame interval; frames spent on a tip do
                                    // not count because subState 3 leaves stateTimer alone.
                                    if (stateTimer == 50) {
                                        session.start();
                                    }
                                    stateTimer++;
                                    break;
                                case 3:
                                    // While a tip is shown the session is not updated and the race
                                    // clock stays stopped, also after the race menu or a pause has
                                    // let it go. Dismissing it returns to subState 2 and credits the
                                    // paused span to the race clock.
                                    if (session != null && session.pauseStart == 0L) {
                                        session.pauseStart = System.currentTimeMillis();
                                    }
                                    if (isKeyPressed(32784)) {
                                        subState = 2;
                                        if (session != null) {
                                            session.pausedTime += System.currentTimeMillis() - session.pauseStart;
                                            session.pauseStart = 0L;
                                        }
                                    }
                                    break;
                                case 4:
                                    // In subState 4 any mapped key stops the music and, with
                                    // loadStatus set to 1, goes to the results through the loading
                                    // screen; run() then unloads the three sprite sheets because
                                    // state is still 20.
                                    session.update();
                                    if (isKeyPressed(1048575)) {
                                        Device.stopSound();
                                        loadStatus = 1;
                                        changeState(30);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case 21:
                        // 比赛菜单
                        if (mainSprite.getAnimation() != 5 && mainSprite.getAnimation() != 19) {
                            if (isKeyPressed(4104)) {
                                optionCursor--;
                                if (optionCursor < 0) {
                                    optionCursor = optionCount - 1;
                                }
                                break;
                            }
                            if (isKeyPressed(262148)) {
                                optionCursor++;
                                if (optionCursor > optionCount - 1) {
                                    optionCursor = 0;
                                }
                                break;
                            }
                            if (!isKeyPressed(32) && !isKeyPressed(32784)) {
                                if (!isKeyPressed(64) && !isKeyPressed(128)) {
                                    break;
                                }
                                // Back keys return to the race and add the time since pauseStart
                                // to pausedTime; entering state 20 rebuilds nothing here because
                                // the old state is not 100.
                                if (session != null) {
                                    session.pausedTime += System.currentTimeMillis() - session.pauseStart;
                                    session.pauseStart = 0L;
                                }
                                changeState(20);
                                break;
                            }
                            // Entry 0 resumes like back; 1 and 2 open sound settings and help,
                            // which return here through prevState and so re-enter this state; 3
                            // quits to the menu through the loading screen with menu music, and
                            // entering state 10 disposes the session.
                            switch (optionCursor) {
                                case 0:
                                    if (session != null) {
                                        session.pausedTime += System.currentTimeMillis() - session.pauseStart;
                                        session.pauseStart = 0L;
                                    }
                                    changeState(20);
                                    break;
                                case 1:
                                    changeState(40);
                                    break;
                                case 2:
                                    changeState(43);
                                    break;
                                case 3:
                                    Device.stopSound();
                                    Device.playSound("Mode2.dot", -1);
                                    loadStatus = 1;
                                    changeState(10);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case 30:
                        // 比赛结算
                        if (!isKeyPressed(32) && !isKeyPressed(32784)) {
                            break;
                        }
                        gameCompleted = false;
                        // A cleared race banks the reward, marks the track won on a first place
                        // and moves to the next track, unlocking it; after a cup's third race the
                        // next cup is unlocked. Track 5 (cup 1, race 2) leads to cup 2, race 0,
                        // track 6.
                        if (stageCleared) {
                            if (!SaveData.trackWon[SaveData.selectedRacer][SaveData.track] && finishRank == 1) {
                                SaveData.trackWon[SaveData.selectedRacer][SaveData.track] = true;
                            }
                            SaveData.coins += totalReward;
                            SaveData.raceInCup++;
                            if (SaveData.raceInCup > 2) {
                                SaveData.cup++;
                                // After the last race of cup 3 the position wraps to cup 0, track
                                // 0, and gameCompleted sends the player to the ending story
                                // instead of the shop.
                                if (SaveData.cup > 3) {
                                    SaveData.cup = 0;
                                    gameCompleted = true;
                                }
                                SaveData.raceInCup = 0;
                                SaveData.cupUnlocked[SaveData.selectedRacer][SaveData.cup] = true;
                            }
                            SaveData.track = SaveData.cup * 3 + SaveData.raceInCup;
                            SaveData.trackUnlocked[SaveData.selectedRacer][SaveData.track] = true;
                            // saveOptions runs before saveProgress, and points are recomputed
                            // after the progress is saved.
                            SaveData.saveOptions();
                            SaveData.saveProgress();
                            SaveData.computePoints();
                            if (gameCompleted) {
                                gameCompleted = false;
                                changeState(18);
                                break;
                            }
                            changeState(31);
                            break;
                        }
                        // A lost race still adds totalReward (its rankBonus is 0) and goes to the
                        // shop without advancing; the coins are saved when the shop is left.
                        SaveData.coins += totalReward;
                        changeState(31);
                        break;
                    case 31:
                        // 升级商店
                        if (isKeyPressed(4104)) {
                            optionCursor--;
                            if (optionCursor < 0) {
                                optionCursor = optionCount - 1;
                            }
                            break;
                        }
                        if (isKeyPressed(262148)) {
                            optionCursor++;
                            if (optionCursor > optionCount - 1) {
                                optionCursor = 0;
                            }
                            break;
                        }
                        // Confirm buys the stat under the cursor; the price is taken at the
                        // current level before the level rises.
                        if (isKeyPressed(32784)) {
                            switch (optionCursor) {
                                case 0:
                                    // The price is read from the shared upgradeCosts table at the
                                    // stat's current level. The level can rise only up to the last
                                    // index of that racer's level array, and too few coins leaves
                                    // everything unchanged.
                                    if (SaveData.upgrades[SaveData.selectedRacer][0] < RaceConfig.speedTable[SaveData.selectedRacer].length - 1 && SaveData.coins >= RaceConfig.upgradeCosts[SaveData.upgrades[SaveData.selectedRacer][0]]) {
                                        SaveData.coins -= RaceConfig.upgradeCosts[SaveData.upgrades[SaveData.selectedRacer][0]];
                                        SaveData.upgrades[SaveData.selectedRacer][0]++;
                                    }
                                    break;
                                case 1:
                                    // Same rule as the speed upgrade, checked against accelTable.
                                    if (SaveData.upgrades[SaveData.selectedRacer][1] < RaceConfig.accelTable[SaveData.selectedRacer].length - 1 && SaveData.coins >= RaceConfig.upgradeCosts[SaveData.upgrades[SaveData.selectedRacer][1]]) {
                                        SaveData.coins -= RaceConfig.upgradeCosts[SaveData.upgrades[SaveData.selectedRacer][1]];
                                        SaveData.upgrades[SaveData.selectedRacer][1]++;
                                    }
                                    break;
                                case 2:
                                    // Same rule again, checked against safetyTable.
                                    if (SaveData.upgrades[SaveData.selectedRacer][2] < RaceConfig.safetyTable[SaveData.selectedRacer].length - 1 && SaveData.coins >= RaceConfig.upgradeCosts[SaveData.upgrades[SaveData.selectedRacer][2]]) {
                                        SaveData.coins -= RaceConfig.upgradeCosts[SaveData.upgrades[SaveData.selectedRacer][2]];
                                        SaveData.upgrades[SaveData.selectedRacer][2]++;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        // Bit 32 acts only after a race: it saves and returns to track select with
                        // menu music, for a cleared or a lost race alike.
                        if (isKeyPressed(32)) {
                            if (afterRace) {
                                SaveData.saveOptions();
                                SaveData.saveProgress();
                                if (stageCleared) {
                                    Device.stopSound();
                                    Device.playSound("Mode2.dot", -1);
                                    changeState(14);
                                    break;
                                }
                                Device.stopSound();
                                Device.playSound("Mode2.dot", -1);
                                changeState(14);
                            }
                            break;
                        }
                        // Back keys save; after a race they go to the main menu, otherwise back to
                        // the racer options of state 12, which reuses this screen's sprites.
                        if (!isKeyPressed(64) && !isKeyPressed(128)) {
                            break;
                        }
                        SaveData.saveOptions();
                        SaveData.saveProgress();
                        if (afterRace) {
                            Device.stopSound();
                            Device.playSound("Mode2.dot", -1);
                            changeState(10);
                            break;
                        }
                        changeState(12);
                        break;
                    case 32:
                        // Confirm ends the closing animation and returns to the main menu with
                        // menu music.
                        if (isKeyPressed(32784)) {
                            Device.stopSound();
                            Device.playSound("Mode2.dot", -1);
                            changeState(10);
                        }
                        break;
                    case 40:
                        // 声音设置
                        if (isKeyPressed(16386)) {
                            // Volume stays within 1..5 and changes only while sound is on. Index 5
                            // means volumeSteps needs at least six entries.
                            if (Device.soundEnabled && volumeLevel > 1) {
                                volumeLevel--;
                                Device.volume = ScoreThresholds.volumeSteps[volumeLevel];
                                if (prevState == 21) {
                                    if (SaveData.track % 2 == 0) {
                                        Device.playSound("Mode3.dot", -1);
                                    } else {
                                        Device.playSound("Mode1.dot", -1);
                                    }
                                } else {
                                    Device.playSound("Mode2.dot", -1);
                                }
                                mainSprite.setAnimation(volumeLevel, false);
                            }
                            break;
                        }
                        if (isKeyPressed(65537)) {
                            if (Device.soundEnabled && volumeLevel < 5) {
                                volumeLevel++;
                                Device.volume = ScoreThresholds.volumeSteps[volumeLevel];
                                if (prevState == 21) {
                                    if (SaveData.track % 2 == 0) {
                                        Device.playSound("Mode3.dot", -1);
                                    } else {
                                        Device.playSound("Mode1.dot", -1);
                                    }
                                } else {
                                    Device.playSound("Mode2.dot", -1);
                                }
                                mainSprite.setAnimation(volumeLevel, false);
                            }
                            break;
                        }
                        // Bits in 4104 turn sound on at the current level; bits in 262148 stop the
                        // music, turn sound off and show animation 0.
                        if (isKeyPressed(4104)) {
                            Device.soundEnabled = true;
                            Device.playSound("Mode2.dot", -1);
                            Device.volume = ScoreThresholds.volumeSteps[volumeLevel];
                            if (prevState == 21) {
                                if (SaveData.track % 2 == 0) {
                                    Device.playSound("Mode3.dot", -1);
                                } else {
                                    Device.playSound("Mode1.dot", -1);
                                }
                            } else {
                                Device.playSound("Mode2.dot", -1);
                            }
                            mainSprite.setAnimation(volumeLevel, false);
                            break;
                        }
                        if (isKeyPressed(262148)) {
                            Device.stopSound();
                            Device.soundEnabled = false;
                            mainSprite.setAnimation(0, false);
                            break;
                        }
                        if (!isKeyPressed(32) && !isKeyPressed(32784) && !isKeyPressed(64) && !isKeyPressed(128)) {
                            break;
                        }
                        // Any confirm or back key returns to whichever state opened this screen.
                        changeState(prevState);
                        break;
                    case 41:
                    case 42:
                    case 43:
                        // 帮助/关于文本翻页
                        if (!isKeyPressed(4104) && !isKeyHeld(4104)) {
                            if (!isKeyPressed(262148) && !isKeyHeld(262148)) {
                                if (!isKeyPressed(32) && !isKeyPressed(32784) && !isKeyPressed(64) && !isKeyPressed(128)) {
                                    break;
                                }
                                changeState(prevState);
                                break;
                            }
                            if (scrollOffset < textLines.length - visibleLines) {
                                scrollOffset++;
                            }
                            break;
                        }
                        if (scrollOffset > 0) {
                            scrollOffset--;
                        }
                        break;
                    case 52:
                        // Once vibrationEnabled is set, this screen only offers back.
                        if (SaveData.vibrationEnabled) {
                            if (isKeyPressed(64)) {
                                changeState(prevState);
                            }
                            break;
                        }
                        if (isKeyPressed(32)) {
                            // Bit 32 sets the flags, saves them and replaces the text; the screen
                            // stays open until bit 64.
                            SaveData.vibrationEnabled = true;
                            SaveData.unlockFlags[0] = true;
                            SaveData.usedFlags[0] = true;
                            SaveData.saveOptions();
                            SaveData.saveProgress();
                            textLines = wrapText(smallFont, RaceConfig.unlockAllDoneText, 320 - marginX * 2);
                            textY = (204 - textLines.length * 19) / 2;
                            break;
                        }
                        if (isKeyPressed(64)) {
                            changeState(prevState);
                            // Back also credits any open race pause to pausedTime so the race
                            // clock does not count time spent here; with no session nothing
                            // changes.
                            if (session != null) {
                                session.pausedTime += System.currentTimeMillis() - session.pauseStart;
                                session.pauseStart = 0L;
                            }
                        }
                        break;
                    case 53:
                        // Screens 53 and 54 keep one flag per cup in unlockFlags and usedFlags;
                        // back goes to the shop when they were opened from the results screen,
                        // else to the opener.
                        if (SaveData.unlockFlags[SaveData.cup]) {
                            if (isKeyPressed(64)) {
                                if (prevState == 30) {
                                    changeState(31);
                                    break;
                                }
                                changeState(prevState);
                            }
                            break;
                        }
                        if (isKeyPressed(32)) {
                            SaveData.unlockFlags[SaveData.cup] = true;
                            SaveData.saveOptions();
                            SaveData.saveProgress();
                            textLines = wrapText(smallFont,
                                    new String[]{new StringBuffer().append(RaceConfig.unlockMessageHead[0]).append(RaceConfig.trackSeriesNames[SaveData.cup]).append(RaceConfig.unlockMessageHead[1])
                                    .toString()}, 320 - marginX * 2);
                            textY = (204 - textLines.length * 19) / 2;
                            break;
                        }
                        if (isKeyPressed(64)) {
                            if (prevState == 30) {
                                changeState(31);
                                break;
                            }
                            changeState(prevState);
                        }
                        break;
                    case 54:
                        if (SaveData.usedFlags[SaveData.cup]) {
                            if (isKeyPressed(64)) {
                                if (prevState == 30) {
                                    changeState(31);
                                    break;
                                }
                                changeState(prevState);
                            }
                            break;
                        }
                        if (isKeyPressed(32)) {
                            SaveData.usedFlags[SaveData.cup] = true;
                            SaveData.saveOptions();
                            SaveData.saveProgress();
                            textLines = wrapText(smallFont,
                                    new String[]{new StringBuffer().append(RaceConfig.invincibilityEnabledText[0]).append(RaceConfig.trackSeriesNames[SaveData.cup]).append(RaceConfig.invincibilityEnabledText[1])
                                    .toString()}, 320 - marginX * 2);
                            textY = (204 - textLines.length * 19) / 2;
                            break;
                        }
                        if (isKeyPressed(64)) {
                            if (prevState == 30) {
                                changeState(31);
                                break;
                            }
                            changeState(prevState);
                        }
                        break;
                    case 55:
                        if (isKeyPressed(32)) {
                            // Adds 50000 coins, saves and closes at once.
                            SaveData.coins += 50000;
                            SaveData.saveOptions();
                            SaveData.saveProgress();
                            changeState(prevState);
                            break;
                        }
                        if (isKeyPressed(64)) {
                            changeState(prevState);
                        }
                        break;
                    case 60:
                        // 积分界面
                        switch (pointsPage) {
                            case 0:
                                if (isKeyPressed(32)) {
                                    pointsPage = 1;
                                    textLines = wrapText(smallFont, RaceConfig.qqNumberPrompt, 320 - marginX * 2);
                                    break;
                                }
                                // Back from a visit started on the results screen continues that
                                // flow, to the ending if the game was just completed or else to
                                // the shop; otherwise it goes to the main menu.
                                if (isKeyPressed(64)) {
                                    if (prevState == 30) {
                                        if (gameCompleted) {
                                            gameCompleted = false;
                                            changeState(18);
                                            break;
                                        }
                                        changeState(31);
                                        break;
                                    }
                                    changeState(10);
                                    break;
                                }
                                if (isKeyPressed(65537)) {
                                    pointsPage = 2;
                                    textLines = wrapText(smallFont, RaceConfig.qqRankHintText, 320 - marginX * 2);
                                }
                                break;
                            case 1:
                                // 输入号码
                                if (!isKeyPressed(32)) {
                                    if (isKeyPressed(64)) {
                                        pointsPage = 0;
                                        textLines = wrapText(smallFont, RaceConfig.qqRankOfferText, 320 - marginX * 2);
                                    } else if (isKeyPressed(1024)) {
                                        SaveData.qqNumber.append("0");
                                    } else if (isKeyPressed(2048)) {
                                        SaveData.qqNumber.append("1");
                                    } else if (isKeyPressed(4096)) {
                                        SaveData.qqNumber.append("2");
                                    } else if (isKeyPressed(8192)) {
                                        SaveData.qqNumber.append("3");
                                    } else if (isKeyPressed(16384)) {
                                        SaveData.qqNumber.append("4");
                                    } else if (isKeyPressed(32768)) {
                                        SaveData.qqNumber.append("5");
                                    } else if (isKeyPressed(65536)) {
                                        SaveData.qqNumber.append("6");
                                    } else if (isKeyPressed(131072)) {
                                        SaveData.qqNumber.append("7");
                                    } else if (isKeyPressed(262144)) {
                                        SaveData.qqNumber.append("8");
                                    } else if (isKeyPressed(524288)) {
                                        SaveData.qqNumber.append("9");
                                    } else if ((isKeyPressed(2) || isKeyHeld(2)) && SaveData.qqNumber.length() > 0) {
                                        SaveData.qqNumber.deleteCharAt(SaveData.qqNumber.length() - 1);
                                    }
                                }
                                // Trims right after an append, so qqNumber never keeps more than
                                // 13 characters.
                                if (SaveData.qqNumber.length() > 13) {
                                    SaveData.qqNumber.deleteCharAt(SaveData.qqNumber.length() - 1);
                                }
                                break;
                            case 2:
                                if (isKeyPressed(32)) {
                                    // platformRequest asks the device to open the address; if it
                                    // cannot, the ConnectionNotFoundException is printed and the
                                    // page stays open.
                                    try {
                                        MainMidlet.instance.platformRequest("http://games.example/g/s?aid=g_arenaIndex&cid=gamefile");
                                        break;
                                    } catch (ConnectionNotFoundException ex) {
                                        ex.printStackTrace();
                                        break;
                                    }
                                }
                                if (isKeyPressed(64)) {
                                    if (prevState == 30) {
                                        if (gameCompleted) {
                                            gameCompleted = false;
                                            changeState(18);
                                            break;
                                        }
                                        changeState(31);
                                        break;
                                    }
                                    changeState(10);
                                    break;
                                }
                                if (isKeyPressed(16386)) {
                                    pointsPage = 0;
                                    textLines = wrapText(smallFont, RaceConfig.qqRankOfferText, 320 - marginX * 2);
                                    break;
                                }
                                if (isKeyPressed(65537)) {
                                    pointsPage = 3;
                                    textLines = wrapText(smallFont, RaceConfig.championPointsText, 320 - marginX * 2);
                                }
                                break;
                            case 3:
                                if (isKeyPressed(64)) {
                                    if (prevState == 30) {
                                        if (gameCompleted) {
                                            gameCompleted = false;
                                            changeState(18);
                                            break;
                                        }
                                        changeState(31);
                                        break;
                                    }
                                    changeState(10);
                                    break;
                                }
                                if (isKeyPressed(16386)) {
                                    pointsPage = 2;
                                    textLines = wrapText(smallFont, RaceConfig.qqRankHintText, 320 - marginX * 2);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 70:
                        if (isKeyPressed(32)) {
                            try {
                                // Same request pattern as the points page; back returns to the
                                // opener.
                                MainMidlet.instance.platformRequest("http://download.example/g/s?cid=gamejx&aid=g_downApp&downType=bySeries&resId=RESOURCE_ID_A&chargeMethod=S&feeType=F&brand=Nokia&series=E62");
                                break;
                            } catch (ConnectionNotFoundException ex) {
                                ex.printStackTrace();
                                break;
                            }
                        }
                        if (isKeyPressed(64)) {
                            changeState(prevState);
                        }
                        break;
                    case 71:
                        if (isKeyPressed(32)) {
                            try {
                                MainMidlet.instance.platformRequest("http://download.example/g/s?cid=gamejx&aid=g_downApp&downType=bySeries&resId=RESOURCE_ID_B&chargeMethod=S&feeType=F&brand=Nokia&series=E62");
                                break;
                            } catch (ConnectionNotFoundException ex) {
                                ex.printStackTrace();
                                break;
                            }
                        }
                        if (isKeyPressed(64)) {
                            // Back here leaves the game through state 200.
                            changeState(200);
                        }
                        break;
                    case 100:
                        // 分步加载比赛
                        if (loadProgress < 100) {
                            loadProgress++;
                            mainSprite.setProgressFrame(loadProgress * mainSprite.getFrameCount() / 100);
                            session.load(loadProgress);
                        }
                        if (loadProgress >= 100) {
                            // enterState(20, true) runs while state still holds 100, which is the
                            // condition it needs to build the race sprites.
                            changeState(20);
                        }
                        break;
                    case 200:
                        // The loop in run() exits after this update and calls MainMidlet.exitApp.
                        running = false;
                        break;
                    default:
                        break;
                }
                // Device.update runs once per frame that is neither paused nor in the debug menu,
                // after the state logic.
                Device.update();
            }
        } else if (isKeyPressed(4104)) {
            debugCursor--;
            if (debugCursor < 0) {
                debugCursor = debugOptions.length - 1;
            }
        } else if (isKeyPressed(262148)) {
            debugCursor++;
            if (debugCursor > debugOptions.length - 1) {
                debugCursor = 0;
            }
        } else if (isKeyPressed(32784)) {
            switch (debugCursor) {
                case 0:
                    debugOptions[0] = !debugOptions[0];
                    showLog = !showLog;
                    break;
                case 1:
                    // Unlocks every track and cup of all three racers in memory only; nothing here
                    // saves it.
                    debugOptions[1] = true;
                    for (int i = 0; i < 3; i++) {
                        for (int j = 0; j < 12; j++) {
                            SaveData.trackUnlocked[i][j] = true;
                        }
                        for (int j = 0; j < 4; j++) {
                            SaveData.cupUnlocked[i][j] = true;
                        }
                    }
                    break;
                case 2:
                    debugOptions[2] = !debugOptions[2];
                    cheatCar = !cheatCar;
                    break;
                case 3:
                    debugOptions[3] = !debugOptions[3];
                    showFps = !showFps;
                    break;
                case 4:
                    // Coins are added in memory and stored with the next save.
                    SaveData.coins += 50000;
                    break;
                default:
                    break;
            }
        } else if (isKeyPressed(512)) {
            showDebugMenu = false;
        }
        // frameCount rises on every update, paused or not, and drives blinking and frame cycling
        // in paint.
        frameCount++;
    }

    /**
     * 状态切换
     * <p>loadStatus不为0或-1时, 先记下目标状态并显示加载画面, 下一帧再真正切换</p>
     *
     * @param newState 新状态
     */
    private void changeState(int newState) {
        // With loadStatus other than 0 or -1 the switch is deferred: this frame paints the loading
        // text and run() completes the switch on the next frame. -1 is let through so that
        // deferred call goes ahead.
        if (loadStatus != 0 && loadStatus != -1) {
            loadStatus = -1;
            pendingState = newState;
            return;
        }
        // The old state is left before the new one is entered, and state keeps its old value
        // during both calls, which enterState(20, true) relies on.
        if (newState != state) {
            System.out.println(new StringBuffer().append("current state:").append(state).append(" --> new state:")
                    .append(newState).toString());
            enterState(state, false);
            enterState(newState, true);
            prevState = state;
            state = newState;
            loadStatus = 0;
            return;
        }
        // Switching to the current state does no enter or leave work and only clears loadStatus.
        loadStatus = 0;
    }

    /**
     * 进入或离开状态时的资源处理
     *
     * @param target   状态
     * @param entering true为进入, false为离开
     */
    private void enterState(int target, boolean entering) {
        // Negative targets, such as the -1 set by startGame, have nothing to release.
        if (target < 0) {
            return;
        }
        switch (target) {
            case 0:
                if (entering) {
                    spriteSheetSp = SpriteSheet.load("/sp.bin", true);
                    startSprite = new Sprite(spriteSheetSp, 0, true);
                    startSprite.setPlayMode(0);
                    startSprite.setPosition(160, 120);
                    return;
                }
                spriteSheetSp = null;
                startSprite = null;
                return;
            case 1:
                if (entering) {
                    // The three shared sheets are loaded here once; later states only build
                    // sprites from them.
                    spriteSheetUi = SpriteSheet.load("/ui.bin", true);
                    spriteSheetFx = SpriteSheet.load("/effect.bin", true);
                    spriteSheetRacer = SpriteSheet.load("/racer.bin", true);
                    mainSprite = new Sprite(spriteSheetUi, 0, true);
                    mainSprite.setAnimation(0, false);
                    mainSprite.setPosition(160, 120);
                    // Volume starts at level 3 of volumeSteps whenever this state is entered.
                    volumeLevel = 3;
                    Device.volume = ScoreThresholds.volumeSteps[volumeLevel];
                    return;
                }
                // Leaving the sound question releases its sprite; state 10 builds its own.
                mainSprite.release();
                mainSprite = null;
                return;
            case 2:
                if (entering) {
                    numberImage = Device.loadImage("/number_A.png", true);
                    Device.loadImage("/number_B.png", true);
                    statImage = Device.loadImage("/xingneng.png", true);
                    splashImage = Device.loadImage("/splash.png", false);
                    // Save data is loaded here, before any menu reads SaveData, and the menu music
                    // starts.
                    SaveData.load();
                    Device.playSound("Mode2.dot", -1);
                    return;
                }
                splashImage = null;
                return;
            case 10:
                if (entering) {
                    afterRace = false;
                    // Entering the menu disposes any race session left by quitting from the race
                    // menu.
                    if (session != null) {
                        session.dispose();
                        session = null;
                    }
                    // Four menu entries, matching cases 0 to 3 in updateState.
                    optionCount = 4;
                    backdropSprite = new Sprite(spriteSheetUi, 17, true);
                    backdropSprite.setAnimation(0, false);
                    backdropSprite.setPosition(160, 120);
                    optionSprite = new Sprite(spriteSheetUi, 2, true);
                    optionSprite.setPosition(160, 120);
                    optionSprite.setActionSet(2, true, true, true);
                    mainSprite = new Sprite(spriteSheetUi, 2, true);
                    mainSprite.setAnimation(0, false);
                    mainSprite.setPosition(160, 120);
                    return;
                }
                break;
            case 11:
                if (entering) {
                    // Racer select starts from cup 0, track 0; state 12 or 13 chooses the real
                    // track later.
                    SaveData.cup = 0;
                    SaveData.raceInCup = 0;
                    SaveData.track = 0;
                    // Reuses the current mainSprite, switching it to animation set 9 and the
                    // racer's animation.
                    mainSprite.setActionSet(9, true, true, true);
                    mainSprite.setAnimation(SaveData.selectedRacer, false);
                    return;
                }
                break;
            case 12:
                if (entering) {
                    // The reset question is wrapped here, while the screen first shows the three
                    // options.
                    textLines = wrapText(smallFont, RaceConfig.resetConfirmText, confirmTextWidth);
                    optionCount = 3;
                    optionCursor = 0;
                    mainSprite.setActionSet(7, true, true, true);
                    optionSprite.setActionSet(7, true, true, true);
                    return;
                }
                break;
            case 13:
                if (entering) {
                    optionSprite = new Sprite(spriteSheetUi, 8, true);
                    optionSprite.setPosition(160, 120);
                    mainSprite = new Sprite(spriteSheetUi, 8, true);
                    mainSprite.setPosition(160, 120);
                    optionCount = 4;
                    // Opens on the cup of the current track: track 7 gives cup 2.
                    SaveData.cup = SaveData.track / 3;
                    // unlockedCount becomes the highest unlocked cup + 1; if no cup were unlocked
                    // it would keep its old value.
                    if (SaveData.cupUnlocked[SaveData.selectedRacer][3]) {
                        unlockedCount = 4;
                        return;
                    }
                    if (SaveData.cupUnlocked[SaveData.selectedRacer][2]) {
                        unlockedCount = 3;
                        return;
                    }
                    if (SaveData.cupUnlocked[SaveData.selectedRacer][1]) {
                        unlockedCount = 2;
                        return;
                    }
                    if (SaveData.cupUnlocked[SaveData.selectedRacer][0]) {
                        unlockedCount = 1;
                        return;
                    }
                }
                break;
            case 14:
                if (entering) {
                    // Clears afterRace and any leftover session, so track select always starts
                    // without a race.
                    afterRace = false;
                    if (session != null) {
                        session.dispose();
                        session = null;
                    }
                    backdropSprite = new Sprite(spriteSheetUi, 17, true);
                    backdropSprite.setAnimation(0, false);
                    backdropSprite.setPosition(160, 120);
                    optionSprite = new Sprite(spriteSheetUi, 11, true);
                    optionSprite.setPosition(160, 120);
                    mainSprite = new Sprite(spriteSheetUi, 11, true);
                    mainSprite.setPosition(160, 120);
                    trophySprite = new Sprite(spriteSheetUi, 11, true);
                    trophySprite.setAnimation(8, false);
                    optionCount = 3;
                    // Keeps the race of the current track when the cup is unchanged; a different
                    // cup starts at its first race.
                    if (SaveData.cup == SaveData.track / 3) {
                        SaveData.raceInCup = SaveData.track % 3;
                    } else {
                        SaveData.raceInCup = 0;
                    }
                    SaveData.track = SaveData.cup * 3 + SaveData.raceInCup;
                    // unlockedCount becomes the highest unlocked track of this cup + 1: cup 1 with
                    // tracks 3 and 4 unlocked gives 2.
                    if (SaveData.trackUnlocked[SaveData.selectedRacer][SaveData.cup * 3 + 2]) {
                        unlockedCount = 3;
                        return;
                    }
                    if (SaveData.trackUnlocked[SaveData.selectedRacer][SaveData.cup * 3 + 1]) {
                        unlockedCount = 2;
                        return;
                    }
                    if (SaveData.trackUnlocked[SaveData.selectedRacer][SaveData.cup * 3]) {
                        unlockedCount = 1;
                        return;
                    }
                }
                break;
            case 16:
                if (entering) {
                    textLines = wrapText(smallFont, RaceConfig.grandPrizeIntro, 284);
                    // Text starts just below the view at 204 and scrolls up; it stops centred if
                    // it fits, otherwise where its last line ends at 204. 4 lines stop at (204 -
                    // 76) / 2 = 64; 12 lines would centre at -12, above the clip top of 36, so
                    // they stop at 204 - 228 = -24.
                    scrollY = 204;
                    scrollTargetY = (204 - textLines.length * 19) / 2;
                    if (scrollTargetY < 36) {
                        scrollTargetY = 204 - textLines.length * 19;
                        return;
                    }
                }
                break;
            case 17:
                if (entering) {
                    textLines = wrapText(smallFont, new String[]{RaceConfig.storyIntro[SaveData.selectedRacer]}, 284);
                    scrollY = 204;
                    scrollTargetY = (204 - textLines.length * 19) / 2;
                    if (scrollTargetY < 36) {
                        scrollTargetY = 204 - textLines.length * 19;
                        return;
                    }
                }
                break;
            case 18:
                if (entering) {
                    backdropSprite = new Sprite(spriteSheetUi, 17, true);
                    backdropSprite.setAnimation(0, false);
                    backdropSprite.setPosition(160, 120);
                    textLines = wrapText(smallFont, new String[]{RaceConfig.storyEnding[SaveData.selectedRacer]}, 284);
                    scrollY = 204;
                    scrollTargetY = (204 - textLines.length * 19) / 2;
                    if (scrollTargetY < 36) {
                        scrollTargetY = 204 - textLines.length * 19;
                        return;
                    }
                }
                break;
            case 20:
                // Race sprites and music are built only when arriving from the loader, so
                // returning from the race menu keeps the running race's sprites.
                if (entering && state == 100) {
                    backdropSprite = new Sprite(spriteSheetUi, 17, true);
                    backdropSprite.setPosition(160, 120);
                    backdropSprite.setAnimation(0, false);
                    mainSprite = new Sprite(spriteSheetUi, 2, true);
                    mainSprite.setAnimation(5, false);
                    mainSprite.setPosition(160, 120);
                    optionSprite = new Sprite(spriteSheetUi, 2, true);
                    optionSprite.setPosition(160, 120);
                    optionSprite.setActionSet(2, true, true, false);
                    selectSprite = new Sprite(spriteSheetFx, 21, true);
                    selectSprite.setPosition(160, 120);
                    // The cup intro animation is picked by cup number.
                    selectSprite.setAnimation(SaveData.cup, false);
                    pkSprite = new Sprite(spriteSheetFx, 24, true);
                    pkSprite.setAnimation(0, false);
                    footerSprite = new Sprite(spriteSheetFx, 27, true);
                    // Even tracks play one tune and odd tracks another; state 40 uses the same
                    // rule when it replays music.
                    if (SaveData.track % 2 == 0) {
                        Device.playSound("Mode3.dot", -1);
                    } else {
                        Device.playSound("Mode1.dot", -1);
                    }
                    // Resets the frame count that subState 2 uses to start the session at 50.
                    stateTimer = 0;
                    return;
                }
                break;
            case 21:
                if (entering) {
                    optionCount = 4;
                    optionCursor = 0;
                    // The race menu builds a new mainSprite each time, starting at animation 5,
                    // which updateState waits out.
                    mainSprite = new Sprite(spriteSheetUi, 2, false);
                    mainSprite.setPosition(160, 120);
                    mainSprite.setActionSet(2, true, true, false);
                    mainSprite.setAnimation(5, false);
                    return;
                }
                break;
            case 30:
                if (entering) {
                    // Marks the shop that follows as a post-race visit.
                    afterRace = true;
                    if (session != null) {
                        session.dispose();
                        session = null;
                    }
                    trophySprite = new Sprite(spriteSheetUi, 11, true);
                    trophySprite.setAnimation(8, false);
                    trophySprite.setPosition(resultMedalX, resultMedalY);
                    backdropSprite = new Sprite(spriteSheetUi, 17, true);
                    backdropSprite.setAnimation(0, false);
                    backdropSprite.setPosition(160, 120);
                    mainSprite = new Sprite(spriteSheetUi, 16, true);
                    mainSprite.setAnimation(0, false);
                    mainSprite.setPosition(160, 120);
                    if (stageCleared) {
                        headerSprite = new Sprite(spriteSheetFx, 22, true);
                        headerSprite.setAnimation(0, false);
                    } else {
                        headerSprite = new Sprite(spriteSheetFx, 23, true);
                        headerSprite.setAnimation(0, false);
                    }
                    headerSprite.setPosition(160, headerY);
                    arrowSprite = new Sprite(spriteSheetUi, 16, true);
                    arrowSprite.setAnimation(1, false);
                    // 计算各项奖励
                    if (stageCleared) {
                        // Rank bonus grows with the cup: second place in cup 1 gives (600 - 200) *
                        // 2 = 800. A failed race gets none and plays the other theme.
                        rankBonus = (600 - finishRank * 100) * (1 + SaveData.cup);
                        Device.playSound("Cut Theme.dot", 1);
                    } else {
                        rankBonus = 0;
                        Device.playSound("Out Theme.dot", 1);
                    }
                    // The record bonus is paid only when raceTime equals the stored best time for
                    // this track: track 4 gives 300 + 200 = 500.
                    if (raceTime == SaveData.bestTimes[SaveData.track]) {
                        recordBonus = 300 + SaveData.track * 50;
                    } else {
                        recordBonus = 0;
                    }
                    if (stageCleared && bonusCount > 0) {
                        countBonus = (SaveData.cup + 1) * 50 * bonusCount;
                    } else {
                        countBonus = 0;
                    }
                    // The four parts are all set above; the results screen and the settling in
                    // updateState both read totalReward.
                    totalReward = rankBonus + recordBonus + extraBonus + countBonus;
                    return;
                }
                break;
            case 31:
                if (entering) {
                    optionCount = 3;
                    optionCursor = 0;
                    mainSprite = new Sprite(spriteSheetUi, 10, true);
                    mainSprite.setPosition(160, 120);
                    mainSprite.setAnimation(0, false);
                    optionSprite = new Sprite(spriteSheetUi, 10, true);
                    optionSprite.setPosition(160, 120);
                    // Wrapped to the full 320 px, since the shop centres each line at shopTextX.
                    for (int i = 0; i < 3; i++) {
                        upgradeTexts[i] = wrapText(smallFont, new String[]{RaceConfig.carStatDescriptions[i]}, 320);
                    }
                    break;
                }
                // State 12 reuses mainSprite and optionSprite through setActionSet, so they are
                // dropped only when the shop is left after a race.
                if (afterRace) {
                    mainSprite = null;
                    optionSprite = null;
                    return;
                }
                break;
            case 32:
                if (entering) {
                    // Reuses the current mainSprite for the closing animation of the chosen racer.
                    mainSprite.setActionSet(14, true, true, true);
                    mainSprite.setAnimation(SaveData.selectedRacer, false);
                    mainSprite.setPosition(160, 120);
                    Device.playSound("Cut Theme.dot", 1);
                    return;
                }
                break;
            case 40:
                if (entering) {
                    mainSprite.setActionSet(5, true, true, true);
                    // The animation index is volumeLevel (1 to 5) with sound on and 0 with sound
                    // off.
                    if (Device.soundEnabled) {
                        mainSprite.setAnimation(volumeLevel, false);
                        return;
                    }
                    mainSprite.setAnimation(0, false);
                    return;
                }
                break;
            case 41:
                if (entering) {
                    textLines = wrapText(smallFont, RaceConfig.helpText, helpTextWidth);
                    // 130 / 19 gives six lines per view.
                    visibleLines = helpTextHeight / 19;
                    scrollOffset = 0;
                    mainSprite.setActionSet(4, true, true, true);
                    return;
                }
                break;
            case 42:
                if (entering) {
                    textLines = wrapText(smallFont, RaceConfig.copyrightInfo, helpTextWidth);
                    visibleLines = helpTextHeight / 19;
                    scrollOffset = 0;
                    mainSprite.setActionSet(6, true, true, true);
                    return;
                }
                break;
            case 43:
                if (entering) {
                    // 帮助与关于合并显示, 中间空一行
                    String[] combined = new String[RaceConfig.helpText.length + RaceConfig.copyrightInfo.length + 1];
                    System.arraycopy(RaceConfig.helpText, 0, combined, 0, RaceConfig.helpText.length);
                    System.arraycopy(new String[]{""}, 0, combined, RaceConfig.helpText.length, 1);
                    System.arraycopy(RaceConfig.copyrightInfo, 0, combined, RaceConfig.helpText.length + 1, RaceConfig.copyrightInfo.length);
                    textLines = wrapText(smallFont, combined, helpTextWidth);
                    visibleLines = helpTextHeight / 19;
                    scrollOffset = 0;
                    mainSprite.setActionSet(4, true, true, true);
                    return;
                }
                break;
            case 52:
                if (entering) {
                    dialogSprite = new Sprite(spriteSheetUi, 18, true);
                    dialogSprite.setAnimation(0, false);
                    dialogSprite.setPosition(160, 120);
                    textLines = wrapText(smallFont, RaceConfig.unlockAllPromptText, 320 - marginX * 2);
                    textY = (204 - textLines.length * 19) / 2;
                    return;
                }
                break;
            case 53:
                if (entering) {
                    dialogSprite = new Sprite(spriteSheetUi, 18, true);
                    dialogSprite.setAnimation(0, false);
                    dialogSprite.setPosition(160, 120);
                    // The text shown depends on whether this cup's flag is already set.
                    if (SaveData.unlockFlags[SaveData.cup]) {
                        textLines = wrapText(smallFont,
                                new String[]{new StringBuffer().append(RaceConfig.unlockMessageHead[0]).append(RaceConfig.trackSeriesNames[SaveData.cup]).append(RaceConfig.unlockMessageHead[1])
                                .toString()}, 320 - marginX * 2);
                    } else {
                        textLines = wrapText(smallFont,
                                new String[]{new StringBuffer().append(RaceConfig.purchaseSuccessTexts[0]).append(RaceConfig.trackSeriesNames[SaveData.cup]).append(RaceConfig.purchaseSuccessTexts[1])
                                .toString()}, 320 - marginX * 2);
                    }
                    textY = (204 - textLines.length * 19) / 2;
                    return;
                }
                break;
            case 54:
                if (entering) {
                    dialogSprite = new Sprite(spriteSheetUi, 18, true);
                    dialogSprite.setAnimation(0, false);
                    dialogSprite.setPosition(160, 120);
                    if (SaveData.usedFlags[SaveData.cup]) {
                        textLines = wrapText(smallFont,
                                new String[]{new StringBuffer().append(RaceConfig.invincibilityEnabledText[0]).append(RaceConfig.trackSeriesNames[SaveData.cup]).append(RaceConfig.invincibilityEnabledText[1])
                                .toString()}, 320 - marginX * 2);
                    } else {
                        textLines = wrapText(smallFont,
                                new String[]{new StringBuffer().append(RaceConfig.invincibilityOfferText[0]).append(RaceConfig.trackSeriesNames[SaveData.cup]).append(RaceConfig.invincibilityOfferText[1])
                                .toString()}, 320 - marginX * 2);
                    }
                    textY = (204 - textLines.length * 19) / 2;
                    return;
                }
                break;
            case 55:
                if (entering) {
                    dialogSprite = new Sprite(spriteSheetUi, 18, true);
                    dialogSprite.setAnimation(0, false);
                    dialogSprite.setPosition(160, 120);
                    textLines = wrapText(smallFont, RaceConfig.speedCarOfferText, 320 - marginX * 2);
                    textY = (204 - textLines.length * 19) / 2;
                    return;
                }
                break;
            case 60:
                if (entering) {
                    dialogSprite = new Sprite(spriteSheetUi, 18, true);
                    dialogSprite.setAnimation(0, false);
                    dialogSprite.setPosition(160, 120);
                    pkSprite = new Sprite(spriteSheetFx, 24, true);
                    pkSprite.setAnimation(2, false);
                    // 统计各杯赛获得第一名的赛道数(不含第一条赛道)
                    trackStarCounts = new int[]{0, 0, 0, 0};
                    for (int i = 0; i < 3; i++) {
                        for (int j = 1; j < 12; j++) {
                            if (SaveData.trackWon[i][j]) {
                                trackStarCounts[j / 3]++;
                            }
                        }
                    }
                    pointsPage = 0;
                    textLines = wrapText(smallFont, RaceConfig.qqRankOfferText, 320 - marginX * 2);
                    return;
                }
                break;
            case 70:
                if (entering) {
                    dialogSprite = new Sprite(spriteSheetUi, 18, true);
                    dialogSprite.setAnimation(0, false);
                    dialogSprite.setPosition(160, 120);
                    textLines = wrapText(smallFont, RaceConfig.worldCupDownloadText, 320 - marginX * 2);
                    return;
                }
                break;
            case 71:
                if (entering) {
                    dialogSprite = new Sprite(spriteSheetUi, 18, true);
                    dialogSprite.setAnimation(0, false);
                    dialogSprite.setPosition(160, 120);
                    textLines = wrapText(smallFont, RaceConfig.vampireDownloadText, 320 - marginX * 2);
                    return;
                }
                break;
            // State 90 has nothing to load or release.
            case 90:
                return;
            case 100:
                if (entering) {
                    // Entering the loader unloads the ui and fx sheets and drops the menu sprites,
                    // then creates the loading bar and a fresh RaceSession that state 100 fills
                    // step by step.
                    spriteSheetUi.unload();
                    spriteSheetFx.unload();
                    backdropSprite = null;
                    optionSprite = null;
                    overlaySprite = null;
                    mainSprite = new Sprite(spriteSheetUi, 3, true);
                    mainSprite.setAnimation(0, false);
                    mainSprite.setPosition(160, 120);
                    loadProgress = 0;
                    Device.stopSound();
                    session = new RaceSession();
                    return;
                }
                // Leaving the loader unloads the ui sheet again and drops the bar and the overlay.
                spriteSheetUi.unload();
                mainSprite = null;
                overlaySprite = null;
                return;
            case 200:
                if (entering) {
                    Device.stopSound();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws the current state over a white 320x240 screen, or only the loading text while
     * loadStatus is -1, then layers the pause overlay, debug menu, frame rate and log on top, in
     * that order.
     */
    protected final void paint(Graphics g) {
        graphics = g;
        g.setFont(smallFont);
        g.setColor(16777215);
        // Resets the clip to the whole screen; later layers reset it again because some states
        // narrow it.
        g.setClip(0, 0, 320, 240);
        g.fillRect(0, 0, 320, 240);
        // loadStatus -1 means changeState deferred a switch; only the loading text appears,
        // anchored with 17, which is Graphics.HCENTER | Graphics.TOP.
        if (loadStatus == -1) {
            g.setColor(0);
            g.fillRect(0, 0, 320, 240);
            g.setColor(16777215);
            g.drawString("\u8f7d\u5165\u4e2d...\u8bf7\u7a0d\u5019", 160, 204, 17);
        } else {
            switch (state) {
                case 0:
                    if (startSprite != null) {
                        startSprite.paint(g);
                    }
                    break;
                case 1:
                    mainSprite.paint(g);
                    break;
                case 2:
                    // Anchor 3 is HCENTER | VCENTER, centring the splash image on the screen.
                    g.drawImage(splashImage, 160, 120, 3);
                    break;
                case 10:
                    // Until animation 0 or 11 ends it is drawn and advanced here, and its end
                    // switches mainSprite to animation 10; after that the title and options are
                    // drawn, entry i with animation 1 + i.
                    if (mainSprite.getAnimation() != 0 && mainSprite.getAnimation() != 11) {
                        backdropSprite.paint(g);
                        mainSprite.setAnimation(10, false);
                        mainSprite.paint(g);
                        for (int i = 0; i < optionCount; i++) {
                            optionSprite.setAnimation(1 + i, false);
                            if (menuCursor == i) {
                                optionSprite.setFrame(0);
                            } else {
                                optionSprite.setFrame(1);
                            }
                            optionSprite.paint(g);
                        }
                        break;
                    }
                    backdropSprite.paint(g);
                    mainSprite.paint(g);
                    if (mainSprite.advance(false)) {
                        mainSprite.setAnimation(10, false);
                    }
                    break;
                case 11:
                    mainSprite.paint(g);
                    // Speed bars show (value - 180) * 2 / 3, so a speed of 240 draws 40 px, and
                    // the bar length applies the same formula to the last entry of the racer's
                    // table. Safety is offset by 20 and acceleration is drawn as it is.
                    drawStatBar(g, (RaceConfig.speedTable[SaveData.selectedRacer][SaveData.upgrades[SaveData.selectedRacer][0]] - 180) * 2 / 3, (RaceConfig.speedTable[SaveData.selectedRacer][RaceConfig.speedTable[SaveData.selectedRacer].length - 1] - 180) * 2 / 3, statBarX,
                            statBarY[0]);
                    drawStatBar(g, RaceConfig.accelTable[SaveData.selectedRacer][SaveData.upgrades[SaveData.selectedRacer][1]], RaceConfig.accelTable[SaveData.selectedRacer][RaceConfig.accelTable[SaveData.selectedRacer].length - 1], statBarX, statBarY[1]);
                    drawStatBar(g, RaceConfig.safetyTable[SaveData.selectedRacer][SaveData.upgrades[SaveData.selectedRacer][2]] - 20, RaceConfig.safetyTable[SaveData.selectedRacer][RaceConfig.safetyTable[SaveData.selectedRacer].length - 1] - 20, statBarX, statBarY[2]);
                    break;
                case 12:
                    {
                        backdropSprite.paint(g);
                        // While the reset question is open, the question and yes/no labels replace
                        // the option list.
                        if (confirmPending) {
                            for (int i = 0; i < textLines.length; i++) {
                                Device.drawOutlinedString(g, textLines[i], confirmTextX, confirmTextY + i * 20, 16776960, 140353, 17);
                            }
                            Device.drawOutlinedString(g, "\u662f", yesX, yesY, 16776960, 140353, 17);
                            Device.drawOutlinedString(g, "\u5426", noX, noY, 16776960, 140353, 17);
                            break;
                        }
                        mainSprite.setAnimation(3, false);
                        mainSprite.paint(g);
                        for (int i = 0; i < optionCount; i++) {
                            optionSprite.setAnimation(i, false);
                            if (i == optionCursor) {
                                optionSprite.setFrame(0);
                            } else {
                                optionSprite.setFrame(1);
                            }
                            optionSprite.paint(g);
                        }
                        break;
                    }
                case 13:
                    {
                        backdropSprite.paint(g);
                        mainSprite.setAnimation(12, false);
                        mainSprite.paint(g);
                        for (int i = 0; i < optionCount; i++) {
                            // 每个杯赛有选中/可选/锁定三种动画
                            int anim = i * 3;
                            if (i != SaveData.cup) {
                                if (i < unlockedCount) {
                                    anim++;
                                } else {
                                    anim += 2;
                                }
                            }
                            optionSprite.setAnimation(anim, false);
                            // Cycles frames by frameCount so the cup icons animate.
                            optionSprite.setFrame(frameCount % optionSprite.getFrameCount());
                            optionSprite.paint(g);
                        }
                        break;
                    }
                case 14:
                    {
                        backdropSprite.paint(g);
                        mainSprite.setAnimation(SaveData.cup, false);
                        mainSprite.paint(g);
                        for (int i = 0; i < optionCount; i++) {
                            optionSprite.setAnimation(4 + i, false);
                            // Frame 0 for the chosen race, 1 for unlocked and 2 for locked tracks.
                            if (i == SaveData.raceInCup) {
                                optionSprite.setFrame(0);
                            } else if (i < unlockedCount) {
                                optionSprite.setFrame(1);
                            } else {
                                optionSprite.setFrame(2);
                            }
                            optionSprite.paint(g);
                            if (SaveData.trackWon[SaveData.selectedRacer][SaveData.cup * 3 + i]) {
                                trophySprite.setAnimation(8, false);
                                trophySprite.setPosition(medalX, medalY[i]);
                                trophySprite.paint(g);
                            }
                        }
                        g.setClip(0, 0, 320, 240);
                        g.setColor(16776960);
                        Device.drawOutlinedString(g, "\u5f53\u524d\u7eaa\u5f55", recordLabelX, recordLabelY[0], 16776960, 140353, 17);
                        // Best time of the selected track, split into two-digit fields and centred
                        // at recordTimeX.
                        drawTime(g, recordTimeX, recordTimeY, Device.splitTime(SaveData.bestTimes[SaveData.track], 2), 2, 0, 1);
                        // A required rank of 1 and other ranks use different wording.
                        if (RaceConfig.requiredRanks[SaveData.track] == 1) {
                            Device.drawOutlinedString(g,
                                    new StringBuffer().append("\u83b7\u5f97\u7b2c").append(RaceConfig.requiredRanks[SaveData.track]).append("\u540d")
                                    .append("\u8fc7\u5173").toString(), 160, recordLabelY[1], 16776960, 140353, 17);
                            break;
                        }
                        Device.drawOutlinedString(g,
                                new StringBuffer().append("\u83b7\u5f97\u524d").append(RaceConfig.requiredRanks[SaveData.track]).append("\u540d")
                                .append("\u8fc7\u5173").toString(), 160, recordLabelY[1], 16776960, 140353, 17);
                        break;
                    }
                case 16:
                case 17:
                case 18:
                    backdropSprite.paint(g);
                    // Clips text to y 36..204 so lines scroll in under the bottom edge and out
                    // over the top.
                    g.setClip(0, 36, 320, 168);
                    g.setColor(16777215);
                    for (int i = 0; i < textLines.length; i++) {
                        g.drawString(textLines[i], 18, scrollY + i * 19, 0);
                    }
                    g.setClip(0, 0, 320, 240);
                    g.drawString("\u8df3\u8fc7", 284, 221, 17);
                    break;
                case 20:
                    {
                        // session.render draws the race first; sub-state overlays and the footer
                        // icons go on top.
                        session.render();
                        switch (subState) {
                            case 0:
                                selectSprite.paint(g);
                                break;
                            case 1:
                                {
                                    // 对话条目格式: 首字母表示说话方, 其后数字为表情
                                    int speaker = RaceConfig.dialogueScripts[SaveData.selectedRacer * 4 + SaveData.cup][pageIndex * 2].substring(0, 1).equals("c") ? 0 : 1;
                                    int expression = Integer.parseInt(RaceConfig.dialogueScripts[SaveData.selectedRacer * 4 + SaveData.cup][pageIndex * 2].substring(1));
                                    textSprite.setAnimation(speaker * 3 + expression, false);
                                    textSprite.paint(g);
                                    g.setClip(0, 0, 320, 240);
                                    g.setColor(16777215);
                                    for (int i = linePage * dialogLinesPerPage; i < Math.min((linePage + 1) * dialogLinesPerPage, dialogLines.length); i++) {
                                        g.drawString(dialogLines[i], dialogTextX[speaker], dialogTextY[speaker] + i % dialogLinesPerPage * 19, 0);
                                    }
                                    // pkSprite serves as the page arrow here and animates each
                                    // frame.
                                    pkSprite.setPosition(dialogArrowX[speaker], dialogArrowY[speaker]);
                                    pkSprite.paint(g);
                                    pkSprite.advance(true);
                                    break;
                                }
                            case 3:
                                // The tip chosen in updateState, centred on tipTextY.
                                for (int i = 0; i < textLines.length; i++) {
                                    Device.drawOutlinedString(g, textLines[i], 18, tipTextY + i * 19, 16776960, 140353, 0);
                                }
                                break;
                            default:
                                break;
                        }
                        footerSprite.setAnimation(1, false);
                        footerSprite.setPosition(6, 234);
                        footerSprite.paint(g);
                        footerSprite.setAnimation(0, false);
                        footerSprite.setPosition(314, 234);
                        footerSprite.paint(g);
                        break;
                    }
                case 21:
                    // Same pattern as state 10; options use animations 6 + i.
                    if (mainSprite.getAnimation() != 5 && mainSprite.getAnimation() != 19) {
                        backdropSprite.paint(g);
                        mainSprite.setAnimation(10, false);
                        mainSprite.paint(g);
                        for (int i = 0; i < optionCount; i++) {
                            optionSprite.setAnimation(6 + i, false);
                            if (optionCursor == i) {
                                optionSprite.setFrame(0);
                            } else {
                                optionSprite.setFrame(1);
                            }
                            optionSprite.paint(g);
                        }
                        break;
                    }
                    mainSprite.paint(g);
                    if (mainSprite.advance(false)) {
                        mainSprite.setAnimation(10, false);
                    }
                    break;
                case 30:
                    {
                        backdropSprite.paint(g);
                        mainSprite.paint(g);
                        headerSprite.paint(g);
                        headerSprite.advance(true);
                        // The medal appears only for first place.
                        if (finishRank == 1) {
                            trophySprite.paint(g);
                        }
                        Device.drawNumber(g, rankX, rankY, numberImage, 8, finishRank, 1, 1, 17);
                        // Race time as two-digit fields centred at the first result position.
                        drawTime(g, resultValueX[0], resultValueY[0], Device.splitTime(raceTime, 2), 2, 0, 1);
                        // 新纪录标志闪烁
                        if (raceTime == SaveData.bestTimes[SaveData.track] && frameCount % 8 < 4) {
                            arrowSprite.setPosition(newRecordX, newRecordY);
                            arrowSprite.paint(g);
                        }
                        Device.drawNumber(g, resultValueX[1], resultValueY[1], numberImage, 8, rankBonus, 1, 1, 17);
                        Device.drawNumber(g, resultValueX[2], resultValueY[2], numberImage, 8, recordBonus, 1, 1, 17);
                        Device.drawNumber(g, resultValueX[3], resultValueY[3], numberImage, 8, extraBonus, 1, 1, 17);
                        if (stageCleared && bonusCount > 0) {
                            // Recomputes the count bonus with the countBonus formula.
                            Device.drawNumber(g, resultValueX[4], resultValueY[4], numberImage, 8, (SaveData.cup + 1) * 50 * bonusCount, 1, 1, 17);
                        } else {
                            Device.drawNumber(g, resultValueX[4], resultValueY[4], numberImage, 8, 0, 1, 1, 17);
                        }
                        Device.drawNumber(g, resultValueX[5], resultValueY[5], numberImage, 8, totalReward, 1, 1, 17);
                        break;
                    }
                case 31:
                    {
                        // The shop backdrop animation follows the cursor.
                        mainSprite.setAnimation(optionCursor, false);
                        mainSprite.paint(g);
                        Device.drawNumber(g, coinsX, coinsY, numberImage, 8, SaveData.coins, 1, 1, 17);
                        drawStatBar(g, (RaceConfig.speedTable[SaveData.selectedRacer][SaveData.upgrades[SaveData.selectedRacer][0]] - 180) * 2 / 3, (RaceConfig.speedTable[SaveData.selectedRacer][RaceConfig.speedTable[SaveData.selectedRacer].length - 1] - 180) * 2 / 3,
                                shopBarX, shopBarY[0]);
                        drawStatBar(g, RaceConfig.accelTable[SaveData.selectedRacer][SaveData.upgrades[SaveData.selectedRacer][1]], RaceConfig.accelTable[SaveData.selectedRacer][RaceConfig.accelTable[SaveData.selectedRacer].length - 1], shopBarX, shopBarY[1]);
                        drawStatBar(g, RaceConfig.safetyTable[SaveData.selectedRacer][SaveData.upgrades[SaveData.selectedRacer][2]] - 20, RaceConfig.safetyTable[SaveData.selectedRacer][RaceConfig.safetyTable[SaveData.selectedRacer].length - 1] - 20, shopBarX, shopBarY[2]);
                        switch (optionCursor) {
                            case 0:
                                // Below the top level the description and the price from
                                // upgradeCosts at the current level are shown; at the top level
                                // one line replaces them.
                                if (SaveData.upgrades[SaveData.selectedRacer][0] < RaceConfig.speedTable[SaveData.selectedRacer].length - 1) {
                                    for (int i = 0; i < upgradeTexts[optionCursor].length; i++) {
                                        Device.drawOutlinedString(g, upgradeTexts[optionCursor][i], shopTextX, shopTextY[0] + i * 19, 16776960, 140353, 17);
                                    }
                                    Device.drawOutlinedString(g,
                                            new StringBuffer().append("\u5347\u7ea7\u9700\u8981")
                                            .append(RaceConfig.upgradeCosts[SaveData.upgrades[SaveData.selectedRacer][0]]).append("\u91d1\u5e01").toString(), shopTextX, shopTextY[1],
                                            16776960, 140353, 17);
                                    break;
                                }
                                Device.drawOutlinedString(g, "\u901f\u5ea6\u5df2\u7ecf\u8fbe\u5230\u9876\u7ea7", shopTextX, shopTextY[0], 16776960,
                                        140353, 17);
                                break;
                            case 1:
                                if (SaveData.upgrades[SaveData.selectedRacer][1] < RaceConfig.accelTable[SaveData.selectedRacer].length - 1) {
                                    for (int i = 0; i < upgradeTexts[optionCursor].length; i++) {
                                        Device.drawOutlinedString(g, upgradeTexts[optionCursor][i], shopTextX, shopTextY[0] + i * 19, 16776960, 140353, 17);
                                    }
                                    Device.drawOutlinedString(g,
                                            new StringBuffer().append("\u5347\u7ea7\u9700\u8981")
                                            .append(RaceConfig.upgradeCosts[SaveData.upgrades[SaveData.selectedRacer][1]]).append("\u91d1\u5e01").toString(), shopTextX, shopTextY[1],
                                            16776960, 140353, 17);
                                    break;
                                }
                                Device.drawOutlinedString(g, "\u52a0\u901f\u529b\u5df2\u7ecf\u8fbe\u5230\u9876\u7ea7", shopTextX, shopTextY[0],
                                        16776960, 140353, 17);
                                break;
                            case 2:
                                if (SaveData.upgrades[SaveData.selectedRacer][2] < RaceConfig.safetyTable[SaveData.selectedRacer].length - 1) {
                                    for (int i = 0; i < upgradeTexts[optionCursor].length; i++) {
                                        Device.drawOutlinedString(g, upgradeTexts[optionCursor][i], shopTextX, shopTextY[0] + i * 19, 16776960, 140353, 17);
                                    }
                                    Device.drawOutlinedString(g,
                                            new StringBuffer().append("\u5347\u7ea7\u9700\u8981")
                                            .append(RaceConfig.upgradeCosts[SaveData.upgrades[SaveData.selectedRacer][2]]).append("\u91d1\u5e01").toString(), shopTextX, shopTextY[1],
                                            16776960, 140353, 17);
                                    break;
                                }
                                Device.drawOutlinedString(g, "\u5b89\u5168\u6027\u5df2\u7ecf\u8fbe\u5230\u9876\u7ea7", shopTextX, shopTextY[0],
                                        16776960, 140353, 17);
                                break;
                            default:
                                break;
                        }
                        // After a race two labels are added, the first chosen by stageCleared;
                        // otherwise one label.
                        if (afterRace) {
                            if (stageCleared) {
                                optionSprite.setAnimation(7, false);
                                optionSprite.paint(g);
                            } else {
                                optionSprite.setAnimation(10, false);
                                optionSprite.paint(g);
                            }
                            optionSprite.setAnimation(8, false);
                            optionSprite.paint(g);
                            break;
                        }
                        optionSprite.setAnimation(9, false);
                        optionSprite.paint(g);
                        break;
                    }
                case 32:
                    {
                        mainSprite.paint(g);
                        mainSprite.advance(true);
                        break;
                    }
                case 40:
                    // Backdrop only when opened from the main menu; from the race menu the screen
                    // is drawn without it.
                    if (prevState == 10) {
                        backdropSprite.paint(g);
                    }
                    mainSprite.paint(g);
                    break;
                case 41:
                case 42:
                case 43:
                    if (prevState == 10) {
                        backdropSprite.paint(g);
                    }
                    mainSprite.paint(g);
                    g.setClip(0, 0, 320, 240);
                    g.setColor(16777215);
                    // Draws lines scrollOffset up to scrollOffset + visibleLines - 1, stopping at
                    // the text's end; the page hint appears only when the text is longer than one
                    // view.
                    for (int line = scrollOffset; line < Math.min(textLines.length, scrollOffset + visibleLines); line++) {
                        g.drawString(textLines[line], helpTextX, helpTextY + (line - scrollOffset) * 19, 0);
                    }
                    if (textLines.length > visibleLines) {
                        Device.drawOutlinedString(g, "\u6309\u4e0a\u4e0b\u952e\u7ffb\u9875", pageHintX, pageHintY, 16776960, 140353, 17);
                    }
                    break;
                case 52:
                    dialogSprite.paint(g);
                    g.setClip(0, 0, 320, 240);
                    g.setColor(16777215);
                    for (int i = 0; i < textLines.length; i++) {
                        g.drawString(textLines[i], marginX, textY + i * 19, 0);
                    }
                    // Once bought, only the back label remains.
                    if (SaveData.vibrationEnabled) {
                        g.drawString("\u8fd4\u56de", 284, 221, 17);
                        break;
                    }
                    g.drawString("\u8d2d\u4e70", 36, 221, 17);
                    g.drawString("\u8fd4\u56de", 284, 221, 17);
                    break;
                case 53:
                    dialogSprite.paint(g);
                    g.setClip(0, 0, 320, 240);
                    g.setColor(16777215);
                    for (int i = 0; i < textLines.length; i++) {
                        g.drawString(textLines[i], marginX, textY + i * 19, 0);
                    }
                    if (SaveData.unlockFlags[SaveData.cup]) {
                        g.drawString("\u8fd4\u56de", 284, 221, 17);
                        break;
                    }
                    g.drawString("\u8d2d\u4e70", 36, 221, 17);
                    g.drawString("\u8fd4\u56de", 284, 221, 17);
                    break;
                case 54:
                    dialogSprite.paint(g);
                    g.setClip(0, 0, 320, 240);
                    g.setColor(16777215);
                    for (int i = 0; i < textLines.length; i++) {
                        g.drawString(textLines[i], marginX, textY + i * 19, 0);
                    }
                    if (SaveData.usedFlags[SaveData.cup]) {
                        g.drawString("\u8fd4\u56de", 284, 221, 17);
                        break;
                    }
                    g.drawString("\u8d2d\u4e70", 36, 221, 17);
                    g.drawString("\u8fd4\u56de", 284, 221, 17);
                    break;
                case 55:
                    dialogSprite.paint(g);
                    g.setClip(0, 0, 320, 240);
                    g.setColor(16777215);
                    for (int i = 0; i < textLines.length; i++) {
                        g.drawString(textLines[i], marginX, textY + i * 19, 0);
                    }
                    g.drawString("\u8d2d\u4e70", 36, 221, 17);
                    g.drawString("\u8fd4\u56de", 284, 221, 17);
                    break;
                case 60:
                    dialogSprite.paint(g);
                    g.setClip(0, 0, 320, 240);
                    g.setColor(16777215);
                    switch (pointsPage) {
                        case 0:
                            {
                                g.drawString("QQ\u6e38\u620f\u79ef\u5206", 160, titleY, 17);
                                for (int i = 0; i < textLines.length; i++) {
                                    g.drawString(textLines[i], marginX, bodyY + i * 19, 0);
                                }
                                g.drawString(new StringBuffer().append("QQ\u6e38\u620f\u79ef\u5206:").append(SaveData.points)
                                        .toString(), 160, pointsY, 17);
                                pkSprite.setAnimation(2, false);
                                pkSprite.setPosition(pkIconX[1], pkIconY);
                                pkSprite.setFrame(frameCount % pkSprite.getFrameCount());
                                pkSprite.paint(g);
                                g.setClip(0, 0, 320, 240);
                                g.setColor(16777215);
                                g.drawString("\u514d\u8d39\u4e0a\u4f20", 36, 221, 17);
                                g.drawString("\u8fd4\u56de", 284, 221, 17);
                                break;
                            }
                        case 1:
                            g.drawString("QQ\u6e38\u620f\u79ef\u5206\u4e0a\u4f20", 160, titleY, 17);
                            for (int i = 0; i < textLines.length; i++) {
                                g.drawString(textLines[i], marginX, bodyY + i * 19, 0);
                            }
                            g.drawString(new StringBuffer().append(SaveData.qqNumber.toString()).append("_").toString(), 160, pointsY,
                                    17);
                            g.drawString("\u786e\u5b9a", 36, 221, 17);
                            g.drawString("\u53d6\u6d88", 284, 221, 17);
                            break;
                        case 2:
                            {
                                g.drawString("QQ\u624b\u6e38PK\u53f0", 160, titleY, 17);
                                for (int i = 0; i < textLines.length; i++) {
                                    g.drawString(textLines[i], marginX, bodyY + i * 19, 0);
                                }
                                pkSprite.setAnimation(1, false);
                                pkSprite.setPosition(pkIconX[0], pkIconY);
                                pkSprite.setFrame(frameCount % pkSprite.getFrameCount());
                                pkSprite.paint(g);
                                pkSprite.setAnimation(2, false);
                                pkSprite.setPosition(pkIconX[1], pkIconY);
                                pkSprite.setFrame(frameCount % pkSprite.getFrameCount());
                                pkSprite.paint(g);
                                g.setClip(0, 0, 320, 240);
                                g.setColor(16777215);
                                g.drawString("\u624b\u6e38PK\u53f0", 36, 221, 17);
                                g.drawString("\u8fd4\u56de", 284, 221, 17);
                                break;
                            }
                        case 3:
                            {
                                g.drawString("\u79ef\u5206\u5151\u6362\u89c4\u5219", 160, titleY, 17);
                                for (int i = 0; i < textLines.length; i++) {
                                    g.drawString(textLines[i], marginX, bodyY + i * 19, 0);
                                }
                                // One line per cup: first places out of 6 for cup 0 and 9 for the
                                // others, matching the counts made on entering state 60.
                                for (int i = 0; i < 4; i++) {
                                    g.drawString(new StringBuffer().append(RaceConfig.championTitles[i]).append(" ").append(trackStarCounts[i])
                                            .append("/").append(i == 0 ? "6" : "9").toString(), 160, rulesY + i * 19, 17);
                                }
                                // Shows the total first places times 3 next to SaveData.points as
                                // last computed.
                                g.drawString(new StringBuffer().append(RaceConfig.championTitles[4]).append(" ")
                                        .append(trackStarCounts[0] + trackStarCounts[1] + trackStarCounts[2] + trackStarCounts[3]).append("*3=").append(SaveData.points).toString(),
                                        160, rulesY + 76, 17);
                                pkSprite.setAnimation(1, false);
                                pkSprite.setPosition(pkIconX[0], pkIconY);
                                pkSprite.setFrame(frameCount % pkSprite.getFrameCount());
                                pkSprite.paint(g);
                                g.setClip(0, 0, 320, 240);
                                g.setColor(16777215);
                                g.drawString("\u8fd4\u56de", 284, 221, 17);
                                break;
                            }
                        default:
                            break;
                    }
                    break;
                case 70:
                    dialogSprite.paint(g);
                    g.setClip(0, 0, 320, 240);
                    g.setColor(16777215);
                    g.drawString("\u4e16\u754c\u676f\u4e4b\u8def-2009", 160, titleY, 17);
                    for (int i = 0; i < textLines.length; i++) {
                        g.drawString(textLines[i], marginX, bodyY + i * 19, 0);
                    }
                    g.drawString("\u4e0b\u8f7d", 36, 221, 17);
                    g.drawString("\u8fd4\u56de", 284, 221, 17);
                    break;
                case 71:
                    dialogSprite.paint(g);
                    g.setClip(0, 0, 320, 240);
                    g.setColor(16777215);
                    g.drawString("\u5438\u8840\u9b3c\u4e4b\u6076\u9b54\u57ce\u5821", 160, titleY, 17);
                    for (int i = 0; i < textLines.length; i++) {
                        g.drawString(textLines[i], marginX, bodyY + i * 19, 0);
                    }
                    g.drawString("\u4e0b\u8f7d", 36, 221, 17);
                    g.drawString("\u9000\u51fa\u6e38\u620f", 284, 221, 17);
                    break;
                case 100:
                    mainSprite.paint(g);
                    break;
                default:
                    break;
            }
        }
        // The pause overlay goes above any screen but below the debug menu, and is skipped until
        // updateState has created it.
        if (isPaused() && overlaySprite != null) {
            overlaySprite.paint(g);
            Device.drawOutlinedString(g, "\u6309\u53f3\u8f6f\u952e", pauseTextX, pauseTextY[0], 16776960, 140353, 17);
            Device.drawOutlinedString(g, "\u7ee7\u7eed\u6e38\u620f", pauseTextX, pauseTextY[1], 16776960, 140353, 17);
        }
        // The debug menu blacks out everything drawn before it; the yellow square marks
        // debugRowY[debugCursor].
        if (showDebugMenu) {
            g.setClip(0, 0, 320, 240);
            g.setColor(0);
            g.fillRect(0, 0, 320, 240);
            g.setColor(16777215);
            g.drawString(new StringBuffer().append("\u663e\u793a\u8c03\u8bd5\u4fe1\u606f : ")
                    .append(debugOptions[0] ? "\u5f00\u542f" : "\u5173\u95ed").toString(), debugX, debugRowY[0], 0);
            g.drawString(new StringBuffer().append("\u5f00\u542f\u6240\u6709\u8d5b\u9053 : ")
                    .append(debugOptions[1] ? "\u5f00\u542f" : "\u5173\u95ed").toString(), debugX, debugRowY[1], 0);
            g.drawString(new StringBuffer().append("\u63099\u952e\u5207\u6362\u5f53\u524d\u8d5b\u8f66 : ")
                    .append(debugOptions[2] ? "\u5f00\u542f" : "\u5173\u95ed").toString(), debugX, debugRowY[2], 0);
            g.drawString(new StringBuffer().append("\u663e\u793aFPS\u548c\u5185\u5b58 : ")
                    .append(debugOptions[3] ? "\u5f00\u542f" : "\u5173\u95ed").toString(), debugX, debugRowY[3], 0);
            g.drawString(new StringBuffer().append("\u52a050000\u91d1\u5e01 : ").append(SaveData.coins).toString(), debugX, debugRowY[4], 0);
            g.setColor(16776960);
            g.fillRect(debugX - 18, debugRowY[debugCursor] + 4, 9, 9);
        }
        if (showFps) {
            g.setClip(0, 0, 320, 240);
            g.setColor(16711680);
            // frameRate is per second times 1000: an 80 ms frame gives 12500, shown as 12.500.
            g.drawString(new StringBuffer().append("FPS:").append(frameRate / 1000L).append(".").append(frameRate % 1000L)
                    .toString(), 10, 10, 0);
            g.drawString("SH:240", 10, 30, 0);
            // Free heap in kilobytes from Runtime.
            g.drawString(new StringBuffer().append("FM:").append(Runtime.getRuntime().freeMemory() / 1024L)
                    .append("k").toString(), 10, 50, 0);
        }
        if (showLog) {
            int row = 0;
            g.setClip(0, 0, 320, 240);
            // Each message is drawn black one pixel down and right, then yellow on top, for a
            // shadow; null slots are skipped without leaving a gap.
            for (int i = 0; i < logLines.length; i++) {
                if (logLines[i] != null) {
                    g.setColor(0);
                    g.drawString(logLines[i], 1, row * 20 + 1, 0);
                    g.setColor(16776960);
                    g.drawString(logLines[i], 0, row * 20, 0);
                    row++;
                }
            }
        }
        // Drops the Graphics so nothing uses it after paint returns.
        graphics = null;
    }

    /**
     * 日志输出(写满后向上滚动)
     */
    public static final void log(String s) {
        // Prints to standard output, then stores the message in the first empty slot.
        System.out.println(s);
        for (int i = 0; i < logLines.length; i++) {
            if (logLines[i] == null) {
                logLines[i] = s;
                return;
            }
        }
        // When all eight slots are full, every line moves up one slot, the oldest is lost and the
        // new message goes last.
        for (int i = 0; i < logLines.length; i++) {
            if (i == logLines.length - 1) {
                logLines[i] = s;
            } else {
                logLines[i] = logLines[i + 1];
            }
        }
    }

    /**
     * 绘制性能条: 先画长度为max的外框, 再画长度为value的填充
     */
    public static final void drawStatBar(Graphics g, int value, int max, int x, int y) {
        // Frame first: a 2-px left cap, then max / 13 pieces of 13 px from x + 2, one piece
        // covering max - 13 * (max / 13) px, and a 2-px right cap at x + 2 + max. For max 40:
        // three pieces, a 1-px piece, right cap at x + 42.
        Device.drawRegion(g, statImage, x, y, 0, 6, 2, 8, 0);
        for (int i = 0; i < max / 13; i++) {
            Device.drawRegion(g, statImage, x + 2 + 13 * i, y, 2, 6, 13, 8, 0);
        }
        Device.drawRegion(g, statImage, x + 2 + 13 * (max / 13), y, 2, 6, max - 13 * (max / 13), 8, 0);
        Device.drawRegion(g, statImage, x + 2 + max, y, 15, 6, 2, 8, 0);
        // The fill repeats this one pixel lower with 11-px pieces up to value: value 25 gives two
        // pieces, a 3-px piece and an end cap at x + 27. The fill stays inside the frame only
        // while value does not exceed max.
        Device.drawRegion(g, statImage, x, y + 1, 0, 0, 2, 6, 0);
        for (int i = 0; i < value / 11; i++) {
            Device.drawRegion(g, statImage, x + 2 + 11 * i, y + 1, 3, 0, 11, 6, 0);
        }
        Device.drawRegion(g, statImage, x + 2 + 11 * (value / 11), y + 1, 3, 0, value - 11 * (value / 11), 6, 0);
        Device.drawRegion(g, statImage, x + 2 + value, y + 1, 15, 0, 2, 6, 0);
    }

    /**
     * 绘制时间: 各字段之间插入分隔符
     *
     * @param align 0左对齐, 1居中, 2右对齐
     */
    public static final void drawTime(Graphics g, int x, int y, int[] fields, int digits, int separator, int align) {
        // Each field takes digits glyphs of 8 px plus one separator slot, and the total width
        // drops the last separator: three two-digit fields give step 24 and width 64.
        int step = (digits + 1) * 8;
        int width = fields.length * step - 8;
        // Alignment only moves the start: x for left, x - width / 2 for centre, x - width for
        // right. Centred at 170, three fields start at 138, 162 and 186 with separators at 154 and
        // 178.
        switch (align) {
            case 0:
                for (int i = 0; i < fields.length; i++) {
                    Device.drawNumber(g, x + i * step, y, numberImage, 8, fields[i], digits, 0, 0);
                }
                for (int i = 0; i < fields.length - 1; i++) {
                    // Separators use glyph index separator + 10 of numberImage, so separator 0
                    // draws glyph 10.
                    Device.drawGlyphs(g, x + (i + 1) * step - 8, y, numberImage, 8, new int[]{separator + 10}, 0, 0);
                }
                break;
            case 1:
                for (int i = 0; i < fields.length; i++) {
                    Device.drawNumber(g, x - width / 2 + i * step, y, numberImage, 8, fields[i], digits, 0, 0);
                }
                for (int i = 0; i < fields.length - 1; i++) {
                    Device.drawGlyphs(g, x - width / 2 + (i + 1) * step - 8, y, numberImage, 8, new int[]{separator + 10}, 0, 0);
                }
                break;
            case 2:
                for (int i = 0; i < fields.length; i++) {
                    Device.drawNumber(g, x - width + i * step, y, numberImage, 8, fields[i], digits, 0, 0);
                }
                for (int i = 0; i < fields.length - 1; i++) {
                    Device.drawGlyphs(g, x - width + (i + 1) * step - 8, y, numberImage, 8, new int[]{separator + 10}, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 按宽度对文本数组自动换行; 行末标点并入上一行
     */
    public final String[] wrapText(Font font, String[] lines, int maxWidth) {
        // Both passes run the same split: the first counts output lines to size the array and the
        // second fills it, so the two loops must stay identical or the array is too short or keeps
        // nulls.
        int count = 0;
        int total = 0;
        // The width of one reference character gives the first guess of how many characters fit:
        // maxWidth 284 with a 12-px character tries 23.
        int charWidth = font.stringWidth("\u554a");
        // 第一遍: 统计行数
        int line = 0;
        while (line < lines.length) {
            int start = 0;
            while (true) {
                int end = Math.min(lines[line].length(), start + maxWidth / charWidth);
                String part = lines[line].substring(start, end);
                // If the guess is narrower, end grows until the piece reaches maxWidth or the
                // string ends, then steps back one, leaving the longest piece narrower than
                // maxWidth; if wider, end shrinks until the piece is no wider than maxWidth.
                if (font.stringWidth(part) < maxWidth) {
                    if (end < lines[line].length()) {
                        for (; font.stringWidth(part) < maxWidth; part = lines[line].substring(start, end)) {
                            end++;
                            if (end > lines[line].length()) {
                                break;
                            }
                        }
                        end--;
                    }
                } else if (font.stringWidth(part) > maxWidth) {
                    for (; font.stringWidth(part) > maxWidth; part = lines[line].substring(start, end)) {
                        end--;
                    }
                }
                // A comma, full stop, exclamation mark, question mark or colon right after the
                // break is pulled onto the line even if it then overflows, so no line starts with
                // one.
                if (end + 1 <= lines[line].length() && (lines[line].substring(end, end + 1).equals(",")
                        || lines[line].substring(end, end + 1).equals(".") || lines[line].substring(end, end + 1).equals("!")
                        || lines[line].substring(end, end + 1).equals("?") || lines[line].substring(end, end + 1).equals(":"))) {
                    end++;
                }
                // An empty source string still yields one empty line, which state 43 relies on for
                // its blank line.
                count++;
                // total is updated after each finished source line, so after the loop it equals
                // the number of pieces.
                if (end == lines[line].length()) {
                    total = count;
                    line++;
                    break;
                }
                start = end;
            }
        }
        // 第二遍: 填充结果
        String[] result = new String[total];
        int index = 0;
        int source = 0;
        while (source < lines.length) {
            int start = 0;
            while (true) {
                int end = Math.min(lines[source].length(), start + maxWidth / charWidth);
                String part = lines[source].substring(start, end);
                if (font.stringWidth(part) < maxWidth) {
                    if (end < lines[source].length()) {
                        for (; font.stringWidth(part) < maxWidth; part = lines[source].substring(start, end)) {
                            end++;
                            if (end > lines[source].length()) {
                                break;
                            }
                        }
                        end--;
                    }
                } else if (font.stringWidth(part) > maxWidth) {
                    for (; font.stringWidth(part) > maxWidth; part = lines[source].substring(start, end)) {
                        end--;
                    }
                }
                if (end + 1 <= lines[source].length() && (lines[source].substring(end, end + 1).equals(",")
                        || lines[source].substring(end, end + 1).equals(".") || lines[source].substring(end, end + 1).equals("!")
                        || lines[source].substring(end, end + 1).equals("?") || lines[source].substring(end, end + 1).equals(":"))) {
                    end++;
                }
                // Stores the same piece the first pass counted at this position.
                result[index] = lines[source].substring(start, end);
                index++;
                if (end == lines[source].length()) {
                    source++;
                    break;
                }
                start = end;
            }
        }
        return result;
    }

    /**
     * 游戏主循环
     */
    public final void run() {
        // startGame runs here, before the first frame.
        startGame();
        while (running) {
            // While hidden the loop does no update and no paint.
            if (!hidden) {
                currentTime = System.currentTimeMillis();
                // A frame runs only once frameInterval ms (80 unless changed) have passed since
                // the last one.
                if (currentTime >= lastFrameTime + frameInterval) {
                    // 80 ms elapsed gives 1000000 / 80 = 12500, the value paint shows as 12.500.
                    frameRate = 1000000L / (currentTime - lastFrameTime);
                    lastFrameTime = System.currentTimeMillis();
                    // Sound is paused or resumed on each frame to match paused.
                    if (!paused) {
                        Device.resumeSound();
                    } else {
                        Device.pauseSound();
                    }
                    try {
                        // A deferred switch was requested on the previous frame, whose paint
                        // showed the loading text. Leaving a race or race menu unloads the three
                        // sprite sheets and the overlay before the switch.
                        if (loadStatus == -1) {
                            switch (state) {
                                case 20:
                                case 21:
                                    spriteSheetRacer.unload();
                                    spriteSheetUi.unload();
                                    spriteSheetFx.unload();
                                    overlaySprite = null;
                                    break;
                                default:
                                    break;
                            }
                            changeState(pendingState);
                        } else {
                            updateState();
                        }
                    } catch (Exception ex) {
                        log(ex.toString());
                    }
                    // repaint followed by serviceRepaints makes paint finish before the next
                    // frame's update begins.
                    repaint();
                    serviceRepaints();
                }
                Thread.yield();
            }
        }
        // Reached after state 200 clears running.
        MainMidlet.exitApp();
    }

    protected final void showNotify() {
        // Being shown again resumes sound output only; a game paused by hideNotify stays paused
        // until the player resumes it, and run() pauses the sound again on the next frame while
        // paused.
        hidden = false;
        Device.resumeSound();
    }

    protected final void hideNotify() {
        // Hiding pauses the game, which also stops the race clock through pause(), and forgets all
        // keys so none stays down while hidden.
        hidden = true;
        pause();
        keyState = 0;
        prevKeyState = 0;
        Device.pauseSound();
    }

    /**
     * 检查游戏是否暂停
     */
    public static final boolean isPaused() {
        return paused;
    }

    /**
     * 暂停
     */
    public final void pause() {
        paused = true;
        // pauseStart is stamped only if not already set, so the earliest stop is kept when pauses
        // stack.
        if (session != null && session.pauseStart == 0L) {
            session.pauseStart = System.currentTimeMillis();
        }
    }

    /**
     * 恢复
     */
    public final void resume() {
        paused = false;
        // Only a race in subState 2 gets the pause credited here; elsewhere pauseStart stays set
        // and is credited when that screen later returns to racing, as when a tip in subState 3 is
        // dismissed.
        if (session != null) {
            switch (state) {
                case 20:
                    switch (subState) {
                        case 2:
                            session.pausedTime += System.currentTimeMillis() - session.pauseStart;
                            session.pauseStart = 0L;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // ==================== 输入处理 ====================

    /**
     * 检查指定按键是否本帧按下(单帧触发)
     */
    public static final boolean isKeyPressed(int key) {
        // Tests any bit of key, so a combined value such as 4104 is true when either of its keys
        // was newly pressed this frame.
        if ((keyPressedMask & key) != 0) {
            return true;
        }
        return false;
    }

    /**
     * 检查指定按键是否持续按住(多帧有效)
     */
    public static final boolean isKeyHeld(int key) {
        // Reads the live keyState, so it is true on every frame the key is down, except bits 32
        // and 64, which updateKeys clears.
        if ((keyState & key) != 0) {
            return true;
        }
        return false;
    }

    /**
     * 每帧更新输入状态
     */
    private final synchronized void updateKeys() {
        // Newly pressed bits are those set now but not last frame: previous 6 and current 7 give
        // (6 ^ 7) & 7 = 1. This method and the key handlers synchronize on the canvas, so a key
        // event cannot change keyState halfway through.
        keyPressedMask = (prevKeyState ^ keyState) & keyState;
        prevKeyState = keyState;
        // keyHoldTicks counts consecutive frames with any key down.
        if (keyState == 0) {
            keyHoldTicks = 0;
        } else {
            keyHoldTicks++;
        }
        // 左右软键只保留一帧
        keyState &= ~0x20;
        keyState &= ~0x40;
    }

    protected final synchronized void keyPressed(int keyCode) {
        // Presses while hidden are dropped; releases are always applied.
        if (hidden) {
            return;
        }
        // Math.abs makes negative and positive codes map alike; unmapped codes give 0 and change
        // nothing.
        keyState |= keyCodeToMask(Math.abs(keyCode));
    }

    protected final synchronized void keyReleased(int keyCode) {
        keyState &= ~keyCodeToMask(Math.abs(keyCode));
    }

    /**
     * 将keyCode的绝对值转换为位掩码
     */
    private final int keyCodeToMask(int keyCode) {
        // Each mapped code gets its own bit among the low twenty, so 1048575 means any mapped key.
        // The combined masks in updateState pair codes: 4104 joins codes 1 and 116, 262148 codes 2
        // and 98, 32784 codes 5 and 103, 16386 codes 3 and 102, and 65537 codes 4 and 104.
        switch (keyCode) {
            case 1:
                return 8;
            case 2:
                return 4;
            case 3:
                return 2;
            case 4:
                return 1;
            case 5:
                return 16;
            case 6:
                return 32;
            case 7:
                return 64;
            case 11:
                return 128;
            case 98:
                return 262144;
            case 102:
                return 16384;
            case 103:
                return 32768;
            case 104:
                return 65536;
            case 106:
                return 256;
            case 109:
                return 1024;
            case 110:
                return 524288;
            case 114:
                return 2048;
            case 116:
                return 4096;
            case 117:
                return 512;
            case 118:
                return 131072;
            case 121:
                return 8192;
            default:
                return 0;
        }
    }
}
