/*
 * Holds shared text and layout values as static fields: menu, trick, message and help strings, the
 * default font and its height, and small numeric tables. Sprite looks up names in spriteNames to
 * decide whether to shift its drawing. Most fields are non-final, so any class can reassign them
 * at run time. The final arrays keep their references, but their elements can still be changed.
 */
import javax.microedition.lcdui.Font;

final class GameText {
	
	
	
	/**
	 * Sprite matches these exactly and case-sensitively; a sprite whose name appears here is drawn
	 * shifted by 30, 39.
	 */
	public static final String[] spriteNames = {"hb", "ss1l", "ss1r", "ss2l", "ss2r", "ss3l", "ss3r", "ss4l", "ss4r", "ss5l", "ss5r", "tl", "tr", "vb"};
	public static int spacing = 2;
	public static Font font = Font.getDefaultFont();
	/**
	 * This relies on font being set first, which the textual order of static initializers
	 * guarantees.
	 */
	public static int fontHeight = font.getHeight();
	/**
	 * A fixed value that is not derived from fontHeight, so it does not follow a different default
	 * font.
	 */
	public static int rowHeight = 13;
	public static String loadingText = "加载中...";
	public static String singleModeText = "单程模式";
	public static String freeModeText = "自由模式";
	public static String challengeModeText = "挑战模式";
	public static String trainingModeText = "体验模式";
	public static String highScoresText = "高分记录";
	public static String helpText = "帮助";
	public static String aboutText = "关于";
	public static String exitText = "退出";
	
	public static String optionsText = "选项";
	public static String resetText = "重置";
	
	public static String optionsTitle = "选项";
	public static String selectLevelText = "选择场地";
	public static String selectSkaterText = "选择选手";
	public static String pressUpDownText = "上/下键查看更多";
	public static String highScoreLabel = "最高分";
	public static String highLabel = " 最高";
	public static String comboCountLabel = "连续技巧数";
	
	public static String[] skaterNames = {"托尼霍克", "鲍勃", "斯蒂夫", "卡里姆", "朱尼"};
	public static String mainMenuTitle = "主菜单";
	public static String skatePark = "竞技场";
	public static String school = "校园";
	public static String skater = "选手";
	public static String pauseMenuText = "暂停菜单";
	public static String continueText = "继续";
	public static String mainMenuLabel = "主菜单";
	/**
	 * The suffix after each name is its key hint, matching helpBody: keypad 4 or 7, preceded by
	 * '<,' or '>,' when left or right is pressed first.
	 */
	public static String fiftyFiftyTrick = "50-50滑 4";
	public static String tailSlideTrick = "板尾滑 <,4";
	public static String noseSlideTrick = "板头滑 >,4";
	public static String handplantTrick = "手倒立 7";
	public static String backsideFlipTrick = "后手翻 <,7";
	public static String noseGrabTrick = "板头立 >,7";
	public static String tailGrabTrick = "板尾空劫 7";
	public static String airSpinTrick = "空翻  <,7";
	public static String frontSideFlipTrick = "印第翻 >,7";
	public static String threeSixtyTrick = "360度空翻";
	/**
	 * Short forms of the same tricks without key hints, followed by five further names that have
	 * no hint strings.
	 */
	public static String fiftyFiftyName = "50-50";
	public static String tailSlideName = "板尾滑";
	public static String noseSlideName = "板头滑";
    public static String handplantName = "手倒立";
	public static String backsideFlipName = "后手翻";
	public static String noseGrabName = "板头立";
	public static String tailGrabName = "板尾空劫";
	public static String airSpinName = "空翻";
	public static String frontSideFlipName = "印第翻";
	public static String threeSixtyName = "360";
	public static String indy900Name = "印第 900";
	public static String rocketLaunchName = "火箭弹射";
	public static String absoluteEnglishName = "绝对英尺";
	public static String curveSpaceName = "曲线空间";
	public static String cloudFlipName = "筋斗云";
	public static String emptyText = "";
	/**
	 * These three tables each hold five entries, the same count as skaterNames.
	 */
	public static final int[] trickLevels = {3, 3, 3, 1, 3};
	public static final int trickWidths[] = {23, 24, 24, 20, 20};
	public static final int trickHeights[]  = {20, 17, 18, 26, 19};
	
	public static String singleRunEnd = "单程结束";
	public static String pressOkRestart = "按确定键重新开始";
	public static String emptyTextA = "";
	public static String emptyTextB = "";
	public static String expertScoreMessage = "得到高手得分！";
	public static String proScoreMessage = "得到职业得分！";
	public static String bonusMessage = "得到眩目得分！";
	public static String timeLabel = "时间";
	public static String scoreLabel = "分数";
	public static String speed6Text = "速度: 6";
	public static String speed7Text = "速度: 7";
	public static String speed8Text = "速度: 8";
	public static String speed9Text = "速度: 9";
	public static String speed10Text = "速度: 10";
	/**
	 * A single string with '|' characters between its pieces.
	 */
	public static String helpBody = "托尼霍克滑板4是一款世界著|名的滑板游戏，游戏名称便|是来自著名滑板高手托尼霍克!|A-动作:|按方向键“上”/“下”在斜|坡上移动.|B-技巧：|按数字键4可做出板边滑行的|动作.腾空时按数字键7可做|出腾空技巧.在斜坡上按数字|键7可以使用板边滑行，腾空|后按方向键上可做出360度|转体.施展派生技巧，在滑行|技巧前按方向键左或右.|C-平衡：|按方向键左或右可以保持在滑|行中的平衡.按方向键上和下|可以保持在板边滑行中的平衡.|保持平衡的时间越长得到分数|越高.|D-特技：|使用“*”键可发动特技。|在单程赛中将5个以上不重复|的技巧连续施展就可以组成特|技.|E-单程模式:|在该模式中，达到一定的高分|就可以开启新的场景|F-挑战模式:|在该模式中，新的技巧将不断|显示在屏幕上，挑战玩家的技|巧.| |";
	public static String providerText ="提供商：示例游戏";
	public static String companyText ="            示例公司";
	public static String websiteText = " www.publisher.example";
	public static String developerText = "开发商：Example Studio";
	public static String serviceTelText = "客服电话:000-00000000";
	public static String emailText = "Email:support@publisher.example";
	public static String okText = "确定";
	public static String backText = "返回";
	public static String yesText = "是";
	public static String noText = "否"; 
	public static String confirmResetText = "确定重置游戏设置？";

}
