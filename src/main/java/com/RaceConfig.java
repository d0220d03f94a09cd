/*
 * Holds the game's constants as static final fields of an interface, so any class can read them
 * without an instance. The fields cover Chinese tutorial, help, story, dialogue and shop text;
 * per-track and per-car tables; terrain colours; packed palettes; and small 3D meshes stored as
 * vertex arrays with matching face index arrays. Some fields are filled by static init methods
 * that run once when the interface is initialized, and calling those methods again returns new
 * arrays. Related tables share lengths: the 12-entry track tables line up with trackIds, the
 * 4-entry colour tables line up with the four terrains, and each face table only uses indices that
 * exist in its vertex table. In the dialogue rows, tags such as c0 and k1 alternate with spoken
 * lines.
 */
package com;

/**
 * 统一管理赛车游戏的配置常量、文本资源与数据表。
 */
public interface RaceConfig {

	/** 新手引导提示语 */
	public static final String[] powerUpTips = {
			"按5键使用防护罩,可在一定时间内不被攻击!",
			"按5键使用氮气瓶,可使氮气槽内的氮气立刻加倍!",
			"按5键使用炸弹,可以炸飞前方离你最近的车手!",
			"按5键使用雷电,给予前方所有车手强力打击!",
			"按5键使用香蕉皮,扔在车子后方陷害对手!",
			"现在可以按2键使用氮气加速了!在加速的过程中会不断消耗氮气,按8键停止加速.氮气会随着路程逐渐增加,吃到金币也会获得额外氮气.",
			"眩晕后会减少部分氮气.提高赛车的安全性有助于减少被攻击时的负面效果!另外,使用防护罩也可以使您暂时不受任何攻击.",
			"您已经储存了两个道具,按1键或3键可以切换当前的道具.",
			"游戏提供了三种不同距离的视角,按0键切换至你喜欢的视角.",
			"当倒计时'3,2,1'后,'开始'出现的一瞬间准确地按下2键,就能触发超级起跑,一开始就可以领先于对手!"
	};

	/** 赛车属性描述 */
	public static final String[] carStatDescriptions = initCarStatDescriptions();

	/** 重置确认提示语 */
	public static final String[] resetConfirmText = {
			"将清除该车手的剧情进度,但金币和赛车等级仍然保留,确定吗?"
	};

	/** 赛道系列名称 */
	public static final String[] trackSeriesNames = initTrackSeriesNames();

	/** 道具名称 */
	public static final String[] itemNames = {"防护罩", "氮气加倍", "炸弹", "雷电", "香蕉皮"};

	/** 帮助文本(标准版) */
	public static final String[] helpTextDefault = {
			"MM卡丁车3D版", "", "道具说明:",
			"氮气加倍: 使当前已经积蓄的氮气加倍",
			"炸弹: 把前方最近的一个车手炸飞",
			"香蕉皮: 扔在地上陷害对手",
			"雷电: 召唤雷电攻击前方所有车手",
			"防护罩: 防御一切攻击", "",
			"按键操作:",
			"导航左/右键/数字4/6键控制卡丁车左右移动",
			"导航中键/数字5键使用道具",
			"导航下键/数字8键刹车",
			"导航上键/数字2键氮气加速",
			"数字1键或3键切换道具",
			"数字0键切换视角",
			"菜单中左软键: 确认",
			"菜单中右软键: 返回",
			"游戏中左软键: 菜单",
			"游戏中右软键: 暂停"
	};

	/** 帮助文本(SE版) */
	public static final String[] helpTextExtended = {
			"MM卡丁车3D版", "", "道具说明:",
			"氮气加倍: 使当前已经积蓄的氮气加倍",
			"炸弹: 把前方最近的一个车手炸飞",
			"香蕉皮: 扔在地上陷害对手",
			"雷电: 召唤雷电攻击前方所有车手",
			"防护罩: 防御一切攻击", "",
			"按键操作:",
			"导航左/右键/数字4/6键控制卡丁车左右移动",
			"导航中键/数字5键使用道具",
			"导航下键/数字8键刹车",
			"导航上键/数字2键氮气加速",
			"数字1键或3键切换道具",
			"数字0键切换视角",
			"菜单中左软键: 确认",
			"菜单中右软键: 返回",
			"游戏中左软键: 菜单",
			"游戏中右软键: 暂停",
			"返回键：返回"
	};

	// 按机型选择帮助文本
	public static final String[] helpText = "Nokia".equals("SonyEricsson") ? helpTextExtended : helpTextDefault;

	/** 版权信息 */
	public static final String[] copyrightInfo = initCopyrightInfo();

	/** 大奖赛开场白 */
	public static final String[] grandPrizeIntro = {
			"一年一度的大奖赛即将开始,来自不同国家的赛车手聚集在这个繁华的城市,50万元的奖金就在不远的领奖台上,谁会是今年的车神?让我们拭目以待!"
	};

	/** 故事开场 */
	public static final String[] storyIntro = {
			"埃杜村的水源几近干涸,擅长驾驶卡丁车的村长女儿小米主动请缨参加大奖赛,50万元足够村子修建几口水井,带着村民们的祝福和期望她来到了举办比赛的卡隆市!",
			"邻国的泰勒是出了名的吝啬富商,他的儿子嘟嘟也因此整天被别人骂成金皮草包.嘟嘟想通过这次大奖赛证明自己的实力,另外他还有更重要的目的,就是要用50万元的奖金来改善贫民窟人们的生活,小小年龄却有颗难得的善良之心!",
			"小怪是被人类爷爷奶奶收养的怪物,没人知道他从哪里来,十年来一家三口生活得非常开心.但是去年爷爷生病去世了,镇长利用各种借口收回了爷爷的农场,小怪和奶奶只能住在破烂的茅屋里.大奖赛来临了,小怪想赢得比赛,用50万奖金购回爷爷的农场,那里有他最美好的回忆!"
	};

	/** 故事结局 */
	public static final String[] storyEnding = {
			"通过艰辛的努力,小米终于获得了大奖赛的冠军,她幸福地看着前方,仿佛看到了村民们正在品尝从井里涌出的水,那么甜……",
			"通过艰辛的努力,嘟嘟终于获得了大奖赛的冠军,他仿佛看到自己带回食物时大家脸上灿烂的笑容.但嘟嘟也没忘记对小米的承诺,他分了一半奖金给小米,现在他们已经是亲密无间的好朋友了!",
			"通过艰辛的努力,小怪终于获得了大奖赛的冠军,他仿佛看到自己和奶奶搬回了以前的家,在一片金黄的麦田旁吃着奶奶做的美味糕点……"
	};

	/** 对话脚本 */
	public static final String[][] dialogueScripts = {
			{
				"k0", "好多赛车手,还有各型各色的卡丁车,好热闹啊!", "c0", "是啊,竞争好激烈,但是……我不能输!",
				"k0", "恩,如果再不修建水井的话村民们就要渴死了.", "c0", "作为村长的女儿,我不允许这样的事情发生,村民们你们一定要等着我胜利归来!"
			},
			{
				"c0", "对不起,你拿错头盔了,那是我的.", "c1", "哦,我只是想看看这个年代竟然还有这么劣质的头盔,你是穷人吧",
				"c0", "哼!", "k0", "你是什么人,快点走开!", "c1",
				"我是邻国富商的儿子,我家里随便一个仆人的头盔都比你的好,要不我送个好头盔给你吧", "c0",
				"不稀罕,富家子弟只有一身行头,肚里全是草包!",
				"k0", "哈哈……对!草包!草包!", "c0", "我一定会赢的!"
			},
			{
				"c2", "你怎么总是愁眉苦脸的呢?要不要吃点东西?", "c0", "不了,谢谢.", "c2", "这天底下啊,只有吃饭是最享受的事情了!",
				"k0", "吃饭?", "c0", "难道你来参加比赛是为了吃?", "c2", "这……那是当然,我要用50万吃尽天下美食,想想我就要流口水了.",
				"c0", "真是可笑的目的.", "k0", "可笑可笑!", "c2", "难道你不觉得铁板烧非常好吃吗?你喜欢吃甜的还是咸的?要不要来点章鱼小丸子?",
				"c0", "……", "c0", "(心理活动)我是不会输给你这种人(怪)的!", "c2", "我要去再来点臭豆腐,你真不吃吗?", "c0", "……"
			},
			{
				"k0", "小米,我感觉很不舒服……", "c0", "你怎么了?我们马上就要比赛了,你要坚持住啊", "k0", "刚刚嘟嘟来过……咳咳……我……", "c0", "嘟嘟?", "c2", "你的卡丁车引擎出问题了",
				"c0", "引擎?怎么会这样?", "c2", "不要紧,我来看看.", "c0", "那真是谢谢你了!", "k0", "哇哇哇,把你的油手洗干净再碰我!", "c2", "恭喜你进入决赛了,嘟嘟是你最后的对手.", "c0", "原来是这样!真是卑鄙,竟然破坏我的车!",
				"c2", "嘟嘟不是这种人,你大概冤枉他了,他开车本来就很厉害!", "c0", "我绝对不会输给他!", "k0", "绝对不输!", "c2", "恩!好了,修好了,要加油哦!"
			},
			{
				"c2", "什么味道?……铁板烧!!", "c1", "哇……你怎么抢我的铁板烧啊?你这个怪物!", "c2", "你才是怪物!我什么时候抢你的铁板烧了?", "c1", "咦?我的铁板烧呢?", "k1", "已经在小怪物的肚子里了!", "c2", "嘿嘿嘿嘿,我叫小怪,你也喜欢吃铁板烧?", "c1", "当然,那是我的最爱!我叫嘟嘟.", "c2", "呜呜呜……真是遇到知音了!", "c1", "你的油嘴碰到我的衣服了……", "k1", "呃……好脏好脏!", "c2", "嘿嘿,刚刚抢了你的铁板烧不过告诉你个重要的消息吧", "c1", "什么消息?", "c2", "卡丁车的安全性越高,受到攻击的眩晕时间就越短哦!", "c1", "真是不错!",
				"k1", "不错不错!"
			},
			{
				"c1", "我突然闻到一股穷酸味……", "k1", "?嗅嗅……", "c1", "哇!就是你了!", "c0", "你干什么?放开我!", "c1", "你是穷人,对不对?对不对?", "c0", "放开!", "c1", "不要生气嘛,你真的是穷人?", "c0",
				"穷人怎么样?穷人都靠自己的劳动生活,你们全部为富不仁!",
				"k1", "嘟嘟为富不仁!嘟嘟为富不仁!", "c1", "去去!我可没有为富不仁!我会救济穷人的!", "c0", "哼!"
			},
			{
				"k1", "下面就是森林赛了", "c1", "是啊,我们一定要赢!", "k1", "你真有把握?", "c1", "只要一想到贫民窟里孩子们的眼睛我就……", "k1", "哎……", "c1",
				"为什么世界上有那么多穷人呢?", "k1", "还是去求老爷吧,说不定……", "c1", "别想了,爸爸对自己都吝啬得可以,他不会给贫民窟捐一分钱的.",
				"k1", "少爷,我们一定要赢!", "c1", "对!有了这50万,贫民窟的生活就会慢慢好起来!",
				"k1", "一定!我们一定要赢!"
			},
			{
				"c1", "恩?怎么有女孩子在哭?", "c0", "呜呜呜……我怎么有脸回去见村民们啊", "c1", "发生了什么事?", "c0",
				"村里的水已经喝光了,村民们都等着我拿奖金回去打井呢,我……我却输了……", "c1", "这样啊……", "k1", "嘟嘟,帮帮小米吧", "c1", "那贫民窟?", "c0",
				"哼,富人最是吝啬!怪只怪我技不如人!", "k1", "你误会了,嘟嘟参加比赛是为了贫民窟的人们",
				"c1", "这样吧,如果我赢了奖金分你一半好吗?", "c0", "真的?真的可以吗?", "c1",
				"当然可以,这样贫民窟的人有粮食吃,你们村也能有水用.",
				"c0", "谢谢!谢谢你!", "c1", "哈哈,没什么的.", "c0",
				"之前……我误会你了,还以为你和其他的富人一样……", "c1",
				"嘿嘿也是我不好,口无遮拦的,惹你生气.", "c0",
				"呵呵,我们可以做好朋友吗?我想介绍你给村民们认识,他们一定会喜欢你的.", "c1",
				"恩!好朋友!等我赢了比赛我带你去看我的秘密基地.", "k1", "小米、嘟嘟、好朋友、秘密基地!", "c0",
				"恩!呵呵,比赛要加油哦!你一定会赢的!", "c1", "一定!为了贫民窟,为了水井,还有为了小米,一定要赢!"
			},
			{
				"c1", "那是什么东西?", "c2", "你才是东西呢!", "c1", "哇!原来是活的!", "k2", "好臭好臭!", "c2",
				"??哈,是臭豆腐!", "c1", "哪里哪里?你别全吃光了,给我留点!", "c2", "你也喜欢吃?", "c1",
				"当然!只是很难吃到,也只有你们穷人才能想吃就吃.", "c2", "什么穷人富人的,这串给你.", "c1",
				"哇!够意思,就凭这串臭豆腐我们是朋友了!", "k2", "我快不行了……臭死了……", "c2",
				"一点都不像是我的车!", "c1", "就是就是,喂它吃一口它就不喊了", "k2", "救命啊……"
			},
			{
				"k2", "怎么不吃了?你不是最喜欢吃铁板烧的吗?", "c2", "我……我……呜呜……", "k2",
				"又想爷爷了?", "c2", "从小别人欺负我是怪物的时候,爷爷都会出来保护我……", "k2", "爷爷还是镇里最棒的厨师!", "c2",
				"恩……爷爷做的铁板烧最好吃了!", "k2", "爷爷也最会修理车子,我每次不舒服了爷爷总有办法.", "c2",
				"我们一定要赢了比赛,购回爷爷的农场!", "k2", "恩!一定要赢!", "c2",
				"我从小在那片农场长大,那里到处都有爷爷的味道!", "k2", "能购回农场奶奶也会很高兴的.", "c2",
				"恩!等拿了奖金我们再回去吃奶奶做的糕点!"
			},
			{
				"c0", "呀……怪物!", "c2", "你才是怪物呢", "c0",
				"还会说话……你是什么人?", "c2",
				"我是小怪,你是谁?", "c0",
				"哇……别在吃东西的时候说话!我是小米", "c2",
				"怎么从来没见过你吃东西?你不用吃东西吗?", "c0", "你怎么能不停地吃?", "c2",
				"美食是我最大的追求!哈哈……我要吃尽天下美食!", "c0", "哼,这是赛场,不是饭店!", "c2",
				"我就是来比赛的,能得冠军的话就不愁买不起美食了!", "c0", "你赢的话50万要全部拿来买吃的?", "c2",
				"(心理活动)我才不告诉你实情!", "c2", "当然,我要买下全世界的铁板烧!"
			},
			{
				"c1", "嗨~小怪~我给你拿了烤玉米哦", "c2", "哈哈……真有你的!快拿来快拿来", "k2",
				"吃好了记得洗手!!!", "c1", "恭喜你啊,能够进入决赛,真是太棒了!", "c2",
				"嘿嘿……这个烤玉米还真好吃", "c1", "好吃吧,这是我家专用厨师烤的,用的是秘制酱哦", "c2",
				"专用厨师?秘制酱?", "c1", "既然我们是朋友了,你可以随时来我家吃好东西!", "c2",
				"啊哈~真的?真的?", "c1", "那当然,但是我有个小小的条件", "c2",
				"条件?快说快说我什么条件都会答应的!", "c1", "那就是如果你赢得了比赛,50万奖金要给我,反正你是拿来买吃的东西", "k2",
				"不行不行!", "c2", "对不起,我欺骗了你……", "c1", "欺骗?", "c2",
				"其实我参加比赛是为了能有钱购回爷爷的农场,那是爷爷给我和奶奶留下的唯一的东西……", "c1", "这样啊!怎么不早告诉我呢?", "c2",
				"对不起……", "c1", "嗨,没什么,那小怪一定要赢哦!一定!", "c2", "恩!!我一定会赢的!"
			}
	};

	/** 解锁所有内容提示 */
	public static final String[] unlockAllPromptText = {
			"只需支付信息费4元,需发送2条短信,2元/条(不含通信费),就可开启所有赛道和人物,附赠城市赛的无限氮气和无限防护(永久有效)"
	};

	/** 解锁完成提示 */
	public static final String[] unlockAllDoneText = {
			"所有赛道和人物已开启.附赠城市赛的无限氮气和无限防护(永久有效).其他赛事的无限氮气和无限防护可以在相应赛事进行时进入游戏菜单购买."
	};

	/** 金币购买提示 */
	public static final String[] speedCarOfferText = {
			"拥有一辆超强性能的赛车能让你轻松赢得对手,只需支付信息费2元,需发送1条短信,2元/条(不含通信费),即可获得50000金币提升您的赛车性能."
	};

	/** 无限氮气商品提示 */
	public static final String[] purchaseSuccessTexts = initPurchaseSuccessTexts();

	/** 无限氮气开启提示 */
	public static final String[] unlockMessageHead = {
			"您已开启",
			"的无限氮气(永久有效).其他赛事的无限氮气可以在相应赛事进行时进入游戏菜单购买."
	};

	/** 无限防护商品提示 */
	public static final String[] invincibilityOfferText = {
			"只需支付信息费2元,需发送1条短信,2元/条(不含通信费), 即可开启",
			"的无限防护(永久有效),让你稳稳领先,不在惧怕其他玩家对你的伤害!"
	};

	/** 无限防护开启提示 */
	public static final String[] invincibilityEnabledText = {
			"您已开启",
			"的无限防护(永久有效).其他赛事的无限防护可以在相应赛事进行时进入游戏菜单购买."
	};

	/** QQ积分上传提示 */
	public static final String[] qqRankOfferText = {
			"免费上传(不含通信费)QQ游戏积分,挑战QQ手游PK台,PK英雄榜,赢取大奖!"
	};

	/** QQ积分提示 */
	public static final String[] qqRankHintText = {
			"可查看自己的QQ游戏积分排名,点击'手游PK台'进入."
	};

	/** 输入QQ提示 */
	public static final String[] qqNumberPrompt = {
			"请输入您的QQ号,参与QQ游戏积分榜排名."
	};

	/** 冠军积分说明 */
	public static final String[] championPointsText = {
			"每个赛道(第一个赛道除外)的冠军可以获得3点积分"
	};

	/** 冠军称号 */
	public static final String[] championTitles = {
			"城市赛冠军", "晚霞赛冠军", "森林赛冠军", "沙漠赛冠军", "累计最高分"
	};

	/** 世界杯下载提示 */
	public static final String[] worldCupDownloadText = {
			"免费下载(不含通信费)世界杯之路-2009.别具匠心的实况解说以及华丽的动画表现,让您体验世界杯的狂热与激情!"
	};

	/** 吸血鬼下载提示 */
	public static final String[] vampireDownloadText = {
			"免费下载(不含通信费)吸血鬼之恶魔城堡.吸血鬼再次复活!无畏的年轻情侣感受到了邪恶的蠢动!"
	};

	/** 赛道资源ID */
	public static final String[] trackIds = {
			"City1", "City2", "City3",
			"Seashore1", "Seashore2", "Seashore3",
			"Forest1", "Forest2", "Forest3",
			"Desert1", "Desert2", "Desert3"
	};

	/** 赛道圈数 */
	public static final int[] trackLapCounts = {
			3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3
	};

	/** 过关所需名次 */
	public static final int[] requiredRanks = {
			4, 4, 4, 3, 3, 3, 2, 2, 2, 1, 1, 1
	};

	/**
	 * Three rows of nine values, each rising by a fixed step: 5 in row 0, 7 in row 1 and 6 in row
	 * 2. So speedTable[1][4] = 244 + 7*4 = 272, and row 1 ends at 244 + 7*8 = 300.
	 */
	public static final int[][] speedTable = {
			{230, 235, 240, 245, 250, 255, 260, 265, 270},
			{244, 251, 258, 265, 272, 279, 286, 293, 300},
			{233, 239, 245, 251, 257, 263, 269, 275, 281}
	};

	/**
	 * Three rows of seven, with steps of 8, 6 and 5, so accelTable[0][6] = 30 + 8*6 = 78. Valid
	 * columns here are 0 to 6, two fewer than in speedTable and safetyTable.
	 */
	public static final int[][] accelTable = {
			{30, 38, 46, 54, 62, 70, 78},
			{20, 26, 32, 38, 44, 50, 56},
			{15, 20, 25, 30, 35, 40, 45}
	};

	/**
	 * Three rows of nine, all stepping by 5. Row 2 starts highest, so safetyTable[2][8] = 60 + 5*8
	 * = 100.
	 */
	public static final int[][] safetyTable = {
			{40, 45, 50, 55, 60, 65, 70, 75, 80},
			{35, 40, 45, 50, 55, 60, 65, 70, 75},
			{60, 65, 70, 75, 80, 85, 90, 95, 100}
	};

	/** 升级价格表 */
	public static final int[] upgradeCosts = initUpgradeCosts();

	/**
	 * Each call builds a fresh array. upgradeCosts keeps the one made when the interface is
	 * initialized.
	 */
	public static int[] initUpgradeCosts() {
		// Each price from index 2 on is the sum of the two before it: 1000+2000=3000,
		// 3000+5000=8000, 13000+21000=34000. That gives eight prices.
		return new int[]{1000, 2000, 3000, 5000, 8000, 13000, 21000, 34000};
	}

	/**
	 * Twelve entries, the same count as trackIds and requiredRanks. Each of these three arrays
	 * starts at 0, never decreases and ends at 40.
	 */
	public final static int[] pointThresholds = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 16, 40};
	/**
	 * Subtracting pointThresholds at the same index gives 0,1,2,4,4,4,6,6,6,8,8, and then 0 at the
	 * last index, where both arrays hold 40.
	 */
	public final static int[] rankThresholds = {0, 2, 4, 7, 8, 9, 12, 13, 14, 17, 24, 40};
	/**
	 * Subtracting rankThresholds at the same index gives 0,1,1,2,2,2,3,3,3,4,4,0. For example, 21
	 * - 17 = 4 at index 9.
	 */
	public final static int[] bonusThresholds = {0, 3, 5, 9, 10, 11, 15, 16, 17, 21, 28, 40};

	/**
	 * Four rows of six, with values in equal pairs (columns 0-1, 2-3, 4-5), so two columns that
	 * differ only in their low bit read the same value. The last row is zero in every column.
	 */
	public static final int[][] tireGripTable = {
			{95, 95, 90, 90, 85, 85},
			{75, 75, 55, 55, 35, 35},
			{55, 55, 35, 35, 15, 15},
			{0, 0, 0, 0, 0, 0}
	};

	/**
	 * Same 4×6 shape and column pairing as tireGripTable, with rows 2 and 3 zero throughout.
	 */
	public static final int[][] tireWearTable = {
			{80, 80, 70, 70, 60, 60},
			{30, 30, 20, 20, 10, 10},
			{0, 0, 0, 0, 0, 0},
			{0, 0, 0, 0, 0, 0}
	};

	/**
	 * Same 4×6 shape as the two tables above, and every cell is 0.
	 */
	public static final int[][] reserveTable = {
			{0, 0, 0, 0, 0, 0},
			{0, 0, 0, 0, 0, 0},
			{0, 0, 0, 0, 0, 0},
			{0, 0, 0, 0, 0, 0}
	};

	/**
	 * Six rows of five values. Each row rises strictly and ends at 100; row 0 grows by 5, 25, 5
	 * and then 50.
	 */
	public static final int[][] positionCurves = {
			{15, 20, 45, 50, 100},
			{25, 35, 61, 65, 100},
			{25, 50, 75, 78, 100},
			{25, 50, 75, 80, 100},
			{10, 45, 73, 80, 100},
			{5, 55, 75, 85, 100}
	};

	/**
	 * One name per terrain, in the same order as the City, Seashore, Forest and Desert groups of
	 * three in trackIds.
	 */
	public static final String[] backgroundNames = {"bg_city", "bg_seashore", "bg_forest", "bg_desert"};

	/**
	 * 0xRRGGBB values indexed like backgroundNames; only index 2 differs from the others.
	 */
	public static final int[] backgroundColors = {0xFFFF00, 0xFFFF00, 0xFC1FFF, 0xFFFF00};

	/**
	 * Four pairs of 0xRRGGBB colours, one pair per terrain index 0 to 3.
	 */
	public static final int[][] skyColorPairs = {
			{0xB0B077, 0xE7E7CC},
			{0x7F4A5E, 0x742A5D},
			{0xCCE8E6, 0x75B2AE},
			{0xBEA05F, 0xECDFC1}
	};

	/**
	 * This array and the next three form parallel 0xRRGGBB tables of four, so one terrain index 0
	 * to 3 reads one colour from each.
	 */
	public static final int[] trackColors = {0x06A1FF, 0x0B76FD, 0x078977, 0x0040FF};
	public static final int[] skyColors = {0x709A1E, 0x342C5D, 0x00AA52, 0xD68814};
	public static final int[] fogColors = {0xE8980C, 0x4E198D, 0xB35800, 0x6300FF};
	public static final int[] lightColors = {0xFFC027, 0x622DA1, 0xFFA801, 0xA16DF4};

	/** 赛车贴图调色盘 */
	public static final int[][] carPalettes = initCarPalettes();

	/**
	 * Builds a fresh 4×14 table of packed ints on each call. carPalettes keeps the table made at
	 * initialization.
	 */
	static int[][] initCarPalettes() {
		// Rows 0, 2 and 3 are identical. Within a row, entries 9-12 repeat entries 1-4 and entry
		// 13 repeats entry 0, so the 14 slots hold 9 distinct values.
		return new int[][]{
				{16711017, 16710657, 15299073, 15372085, 16699393, 10546712, 1353225,
						3585290, 6801672, 16710657, 15299073, 15372085, 16699393, 16711017},
				{13658622, 11534846, 2884073, 5846506, 8651262, 15603935, 10881347,
						11864681, 13174944, 11534846, 2884073, 5846506, 8651262, 13658622},
				{16711017, 16710657, 15299073, 15372085, 16699393, 10546712, 1353225,
						3585290, 6801672, 16710657, 15299073, 15372085, 16699393, 16711017},
				{16711017, 16710657, 15299073, 15372085, 16699393, 10546712, 1353225,
						3585290, 6801672, 16710657, 15299073, 15372085, 16699393, 16711017}
		};
	}

	/**
	 * Same layout as carPalettes: rows 0, 2 and 3 are equal, and each row repeats its entries 1-4
	 * at 9-12 and its entry 0 at 13.
	 */
	public static final int[][] paletteOne = {
			{15923333, 16700046, 13382415, 14567196, 16279633, 16776480, 15749888,
					16752128, 16701184, 16700046, 13382415, 14567196, 16279633, 15923333},
			{6805493, 3913713, 477279, 13713324, 1530514, 14967212, 9712261,
					742522, 15290297, 3913713, 477279, 13713324, 1530514, 6805493},
			{15923333, 16700046, 13382415, 14567196, 16279633, 16776480, 15749888,
					16752128, 16701184, 16700046, 13382415, 14567196, 16279633, 15923333},
			{15923333, 16700046, 13382415, 14567196, 16279633, 16776480, 15749888,
					16752128, 16701184, 16700046, 13382415, 14567196, 16279633, 15923333}
	};

	/**
	 * Same row and repeat pattern as paletteOne; only the values differ.
	 */
	public static final int[][] paletteTwo = {
			{9961420, 6160350, 635508, 969876, 2415812, 14194941, 8073942,
					9584889, 10837503, 6160350, 635508, 969876, 2415812, 9961420},
			{15837329, 16685736, 10755730, 12724375, 15822522, 16731434, 14811281,
					16711764, 16646149, 16685736, 10755730, 12724375, 15822522, 15837329},
			{9961420, 6160350, 635508, 969876, 2415812, 14194941, 8073942,
					9584889, 10837503, 6160350, 635508, 969876, 2415812, 9961420},
			{9961420, 6160350, 635508, 969876, 2415812, 14194941, 8073942,
					9584889, 10837503, 6160350, 635508, 969876, 2415812, 9961420}
	};

	/**
	 * A 4×6 table in which rows 2 and 3 are equal. Row 0 differs from them only at index 1.
	 */
	public static final int[][] paletteThree = {
			{10652664, 10652664, 7954141, 11302391, 4789138, 4993202},
			{15958121, 15958121, 15159353, 16092238, 10424579, 10424579},
			{10652664, 8681161, 7954141, 11302391, 4789138, 4993202},
			{10652664, 8681161, 7954141, 11302391, 4789138, 4993202}
	};

	/**
	 * A 4×14 table with rows 0, 2 and 3 equal. Each row holds four distinct values at matching
	 * positions, for example index 9 is the only slot holding its value.
	 */
	public static final int[][] paletteFour = {
			{10485633, 5570436, 5570436, 5570436, 1690463, 5570436, 5570436,
					5570436, 1690463, 629323, 1690463, 1690463, 10485633, 10485633},
			{9352191, 9198847, 9198847, 9198847, 6031848, 9198847, 9198847,
					9198847, 6031848, 4980915, 6031848, 6031848, 9352191, 9352191},
			{10485633, 5570436, 5570436, 5570436, 1690463, 5570436, 5570436,
					5570436, 1690463, 629323, 1690463, 1690463, 10485633, 10485633},
			{10485633, 5570436, 5570436, 5570436, 1690463, 5570436, 5570436,
					5570436, 1690463, 629323, 1690463, 1690463, 10485633, 10485633}
	};

	/**
	 * Ten entries: two of 0x523203, then black and white from index 2 on. After the single black
	 * at index 2, the colours come in pairs of the same colour, and a single black closes the run
	 * at index 9.
	 */
	public static final int[] flagColors = {
			0x523203, 0x523203, 0x000000, 0xFFFFFF, 0xFFFFFF,
			0x000000, 0x000000, 0xFFFFFF, 0xFFFFFF, 0x000000
	};

	/**
	 * One colour per terrain index 0 to 3, parallel to trackColors.
	 */
	public static final int[] shadowColors = {0x5C7A7A, 0xA8F6FF, 0x5E1F82, 0x9EB1D1};

	/**
	 * Sixteen points in four rings of four, where index = 4*ring + corner. The rings sit at
	 * heights 200, 65, 40 and 0 with half-widths 40, 33, 32 and 30.
	 */
	public static final int[][] carVertices = {
			{40, 200, 40}, {40, 200, -40}, {-40, 200, -40}, {-40, 200, 40},
			{33, 65, 33}, {33, 65, -33}, {-33, 65, -33}, {-33, 65, 33},
			{32, 40, 32}, {32, 40, -32}, {-32, 40, -32}, {-32, 40, 32},
			{30, 0, 30}, {30, 0, -30}, {-30, 0, -30}, {-30, 0, 30}
	};

	/**
	 * Uses the same ring order as carVertices and changes only rings 1 and 2 (heights 160 and 135,
	 * half-widths 38 and 36). Because the indices match, one face table serves both.
	 */
	public static final int[][] carVerticesScaled = {
			{40, 200, 40}, {40, 200, -40}, {-40, 200, -40}, {-40, 200, 40},
			{38, 160, 38}, {38, 160, -38}, {-38, 160, -38}, {-38, 160, 38},
			{36, 135, 36}, {36, 135, -36}, {-36, 135, -36}, {-36, 135, 36},
			{30, 0, 30}, {30, 0, -30}, {-30, 0, -30}, {-30, 0, 30}
	};

	/**
	 * Fourteen quads. {0,1,2,3} caps ring 0, the next twelve join ring r to ring r+1 with four per
	 * band, and {12,13,14,15} caps ring 3. Every index is in 0 to 15.
	 */
	public static final int[][] carFaces = {
			{0, 1, 2, 3}, {1, 5, 6, 2}, {2, 6, 7, 3}, {3, 7, 4, 0},
			{0, 4, 5, 1}, {5, 9, 10, 6}, {6, 10, 11, 7}, {7, 11, 8, 4},
			{4, 8, 9, 5}, {9, 13, 14, 10}, {10, 14, 15, 11}, {11, 15, 12, 8},
			{8, 12, 13, 9}, {12, 13, 14, 15}
	};

	/**
	 * Two boxes sharing z from -75 to 75. Points 0-7 are the outer box (x ±65, heights 110 and 0),
	 * and points 8-15 are the inner box (x ±40, heights 70 and 0).
	 */
	public static final int[][] trackVertices = {
			{65, 110, 75}, {65, 110, -75}, {-65, 110, -75}, {-65, 110, 75},
			{65, 0, 75}, {65, 0, -75}, {-65, 0, -75}, {-65, 0, 75},
			{40, 70, 75}, {40, 70, -75}, {-40, 70, -75}, {-40, 70, 75},
			{40, 0, 75}, {40, 0, -75}, {-40, 0, -75}, {-40, 0, 75}
	};

	/**
	 * Fourteen quads over indices 0 to 15. For example, {0,1,2,3} is the outer top at y 110 and
	 * {8,9,10,11} is the inner top at y 70.
	 */
	public static final int[][] trackFaces = {
			{0, 1, 2, 3}, {1, 5, 13, 9}, {1, 9, 10, 2}, {10, 14, 6, 2},
			{2, 6, 3, 7}, {3, 7, 15, 11}, {3, 11, 8, 0}, {8, 12, 4, 9},
			{0, 4, 5, 1}, {8, 9, 10, 11}, {8, 12, 13, 9}, {10, 14, 15, 11},
			{4, 5, 13, 12}, {15, 14, 11, 7}
	};

	/**
	 * Returns eight corners. Points 0-3 form a top that slopes from y 80 at z 80 to y 20 at z -80,
	 * and points 4-7 repeat their x and z at y 0. Indices 0 to 7 are exactly the range boxFaces
	 * uses.
	 */
	static int[][] initMapVertices() {
		int[][] vertices = {
				{0, 240, 0}, {40, 240, 69}, {80, 240, 0}, {40, 240, -69},
				{-40, 240, -69}, {-80, 240, 0}, {-40, 240, 69},
				{0, 0, 0}, {40, 0, 69}, {80, 0, 0}, {40, 0, -69},
				{-40, 0, -69}, {-80, 0, 0}, {-40, 0, 69}
		};
		int[][] faces = {
				{0, 1, 2, 3}, {0, 3, 4, 5}, {0, 5, 6, 1},
				{7, 10, 9, 8}, {7, 12, 11, 10}, {7, 8, 13, 12},
				{1, 8, 9, 2}, {2, 9, 10, 3}, {3, 10, 11, 4},
				{4, 11, 12, 5}, {5, 12, 13, 6}, {6, 13, 8, 1}
		};
		return new int[][]{
				{40, 80, 80}, {40, 20, -80}, {-40, 20, -80}, {-40, 80, 80},
				{40, 0, 80}, {40, 0, -80}, {-40, 0, -80}, {-40, 0, 80}
		};
	}

	/**
	 * Assigned once at initialization, so this field keeps that first array.
	 */
	public static final int[][] mapVertices = initMapVertices();

	/**
	 * Six quads over indices 0 to 7: {0,1,2,3} is the top, {4,7,6,5} the bottom in reversed order,
	 * and the rest are the four sides.
	 */
	public static final int[][] boxFaces = {
			{0, 1, 2, 3}, {4, 7, 6, 5}, {1, 5, 6, 2},
			{2, 6, 7, 3}, {0, 3, 7, 4}, {0, 4, 5, 1}
	};

	/**
	 * Points 2 to 16 form a 3×5 grid with index = 2 + 5*row + column. Rows sit at y 64, 84 and
	 * 104, and columns at x 45, 22, 0, -22 and -45. For example, row 1, column 2 gives index 9 at
	 * (0,84,0). Points 0 and 1 sit at the base, and points 17 to 20 sit at x ±48.
	 */
	public static final int[][] signVertices = {
			{45, 0, 0}, {-45, 0, 0}, {45, 64, 0}, {22, 64, 0}, {0, 64, 0},
			{-22, 64, 0}, {-45, 64, 0}, {45, 84, 0}, {22, 84, 0}, {0, 84, 0},
			{-22, 84, 0}, {-45, 84, 0}, {45, 104, 0}, {22, 104, 0}, {0, 104, 0},
			{-22, 104, 0}, {-45, 104, 0}, {48, 0, 0}, {48, 104, 0}, {-48, 104, 0}, {-48, 0, 0}
	};

	/**
	 * Indices run 0 to 20, the same range as the 21 points in signVertices. Read against that
	 * table, {2, 7, 8, 3} is the cell between (45,64), (45,84), (22,84) and (22,64).
	 */
	public static final int[][] signFaces = {
			{0, 17, 18, 12}, {20, 1, 16, 19}, {2, 7, 8, 3}, {7, 12, 13, 8},
			{3, 8, 9, 4}, {8, 13, 14, 9}, {4, 9, 10, 5}, {9, 14, 15, 10},
			{5, 10, 11, 6}, {10, 15, 16, 11}
	};

	/**
	 * A flat triangle with its base 10 wide at y 0 and its tip at (0,20,0).
	 */
	public static final int[][] starVertices = {
			{-5, 0, 0}, {5, 0, 0}, {0, 20, 0}
	};

	/**
	 * One triangle using indices 0, 1 and 2, which is within range for any three-point table such
	 * as starVertices or tallTriangleVertices.
	 */
	public static final int[][] starFaces = {
			{0, 1, 2}
	};

	/**
	 * Same three-point order as starVertices, but 16 wide and 96 tall.
	 */
	public static final int[][] tallTriangleVertices = {
			{-8, 0, 0}, {8, 0, 0}, {0, 96, 0}
	};

	/**
	 * Seven values that strictly decrease from 100 to 10.
	 */
	public static final int[] frameHeights = {100, 90, 80, 65, 40, 20, 10};

	/**
	 * Builds three short lines on each call, in the order speed, acceleration, safety.
	 * carStatDescriptions keeps the array made at initialization.
	 */
	static String[] initCarStatDescriptions() {
		String[] longDescriptions = {"速度越高赛车就跑的越快",
				"加速力越高,赛车启动越快",
				"安全性越高,抗打击越强,还能撞晕其他人"};
		return new String[]{"速度越高赛车跑的越快",
				"加速力越高启动越快",
				"安全性越高抗打击越强"};
	}

	/**
	 * Returns four series names in the order city, sunset, forest, desert, which matches the first
	 * four championTitles.
	 */
	static String[] initTrackSeriesNames() {
		String[] characterNames = {"小米", "嘟嘟", "小怪"};
		return new String[]{"城市赛", "晚霞赛", "森林赛", "沙漠赛"};
	}

	/**
	 * Returns 16 display lines. Each label line is followed by its value, and empty strings act as
	 * blank lines.
	 */
	static String[] initCopyrightInfo() {
		String[] itemHelpLines = {"道具说明:",
				"氮气加倍: 使当前已经积蓄的氮气加倍",
				"炸弹: 把前方最近的一个车手炸飞",
				"香蕉皮: 扔在地上陷害对手",
				"雷电: 召唤雷电攻击前方所有车手",
				"防护罩: 防御一切攻击", "", "按键操作:",
				"导航左/右键/数字4/6键控制卡丁车左右移动",
				"导航中键/数字5键使用道具",
				"导航下键/数字8键刹车",
				"导航上键/数字2键氮气加速",
				"数字1键或3键切换道具",
				"数字0键切换视角"};
		String[] publisherCredits = {"内容提供:", "示例软件有限公司",
				"版本号:", "1.0.0", "发行商:", "示例发行公司", "客服:", "0000-00000000",
				"00000000000", "EMail:service@publisher.example", "", "制作群:",
				"企划: 王一", "美工: 王一,赵二,孙三",
				"音乐: 周四", "程序: 吴五",
				"测试: 郑六,冯七"};
		String[] operatorCredits = {"示例网络集团",
				"明日在线 今日再现", "北京客服: 000-00000000",
				"support@operator.example", "内容提供:",
				"示例软件有限公司", "", "制作群:",
				"企划: 王一", "美工: 王一,赵二,孙三",
				"音乐: 周四", "程序: 吴五",
				"测试: 郑六,冯七"};
		return new String[]{"版权信息为：", "示例工作室",
				"客服电话：", "000-00000001", "客服EMAIL:", "support@studio.example", "",
				"内容提供:", "示例软件有限公司", "",
				"制作群:", "企划: 王一",
				"美工: 王一,赵二,孙三", "音乐: 周四",
				"程序: 吴五", "测试: 郑六,冯七"};
	}

	/**
	 * Returns two fragments shaped like invincibilityOfferText. The first ends with 开启 and the
	 * second starts with 的, so a complete sentence needs text placed between them.
	 */
	static String[] initPurchaseSuccessTexts() {
		(new String[1])[0] = "您已购买50000金币";
		return new String[]{"只需支付信息费2元,需发送1条短信,2元/条(不含通信费), 即可开启",
				"的无限氮气(永久有效),让你一直拥有箭一般的速度遥遥领先其他玩家!"};
	}
}
