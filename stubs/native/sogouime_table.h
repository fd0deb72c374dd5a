/*
 * Built-in word tables of the input-engine stand-in (sogouime.c): pinyin syllables, pinyin words,
 * stroke codes, English words and a small simplified-to-traditional map. All text is UTF-8.
 */
#ifndef SOGOUIME_TABLE_H
#define SOGOUIME_TABLE_H

/* Every Mandarin syllable, used to split typed pinyin. */
static const char *const SYLLABLES[] = {
    "a", "ai", "an", "ang", "ao",
    "ba", "bai", "ban", "bang", "bao", "bei", "ben", "beng", "bi", "bian", "biao", "bie", "bin",
    "bing", "bo", "bu",
    "ca", "cai", "can", "cang", "cao", "ce", "cen", "ceng", "cha", "chai", "chan", "chang", "chao",
    "che", "chen", "cheng", "chi", "chong", "chou", "chu", "chua", "chuai", "chuan", "chuang",
    "chui", "chun", "chuo", "ci", "cong", "cou", "cu", "cuan", "cui", "cun", "cuo",
    "da", "dai", "dan", "dang", "dao", "de", "dei", "den", "deng", "di", "dia", "dian", "diao",
    "die", "ding", "diu", "dong", "dou", "du", "duan", "dui", "dun", "duo",
    "e", "ei", "en", "eng", "er",
    "fa", "fan", "fang", "fei", "fen", "feng", "fo", "fou", "fu",
    "ga", "gai", "gan", "gang", "gao", "ge", "gei", "gen", "geng", "gong", "gou", "gu", "gua",
    "guai", "guan", "guang", "gui", "gun", "guo",
    "ha", "hai", "han", "hang", "hao", "he", "hei", "hen", "heng", "hong", "hou", "hu", "hua",
    "huai", "huan", "huang", "hui", "hun", "huo",
    "ji", "jia", "jian", "jiang", "jiao", "jie", "jin", "jing", "jiong", "jiu", "ju", "juan",
    "jue", "jun",
    "ka", "kai", "kan", "kang", "kao", "ke", "kei", "ken", "keng", "kong", "kou", "ku", "kua",
    "kuai", "kuan", "kuang", "kui", "kun", "kuo",
    "la", "lai", "lan", "lang", "lao", "le", "lei", "leng", "li", "lia", "lian", "liang", "liao",
    "lie", "lin", "ling", "liu", "lo", "long", "lou", "lu", "luan", "lun", "luo", "lv", "lve",
    "ma", "mai", "man", "mang", "mao", "me", "mei", "men", "meng", "mi", "mian", "miao", "mie",
    "min", "ming", "miu", "mo", "mou", "mu",
    "na", "nai", "nan", "nang", "nao", "ne", "nei", "nen", "neng", "ni", "nian", "niang", "niao",
    "nie", "nin", "ning", "niu", "nong", "nou", "nu", "nuan", "nuo", "nv", "nve",
    "o", "ou",
    "pa", "pai", "pan", "pang", "pao", "pei", "pen", "peng", "pi", "pian", "piao", "pie", "pin",
    "ping", "po", "pou", "pu",
    "qi", "qia", "qian", "qiang", "qiao", "qie", "qin", "qing", "qiong", "qiu", "qu", "quan",
    "que", "qun",
    "ran", "rang", "rao", "re", "ren", "reng", "ri", "rong", "rou", "ru", "rua", "ruan", "rui",
    "run", "ruo",
    "sa", "sai", "san", "sang", "sao", "se", "sen", "seng", "sha", "shai", "shan", "shang",
    "shao", "she", "shei", "shen", "sheng", "shi", "shou", "shu", "shua", "shuai", "shuan",
    "shuang", "shui", "shun", "shuo", "si", "song", "sou", "su", "suan", "sui", "sun", "suo",
    "ta", "tai", "tan", "tang", "tao", "te", "teng", "ti", "tian", "tiao", "tie", "ting", "tong",
    "tou", "tu", "tuan", "tui", "tun", "tuo",
    "wa", "wai", "wan", "wang", "wei", "wen", "weng", "wo", "wu",
    "xi", "xia", "xian", "xiang", "xiao", "xie", "xin", "xing", "xiong", "xiu", "xu", "xuan",
    "xue", "xun",
    "ya", "yan", "yang", "yao", "ye", "yi", "yin", "ying", "yo", "yong", "you", "yu", "yuan",
    "yue", "yun",
    "za", "zai", "zan", "zang", "zao", "ze", "zei", "zen", "zeng", "zha", "zhai", "zhan", "zhang",
    "zhao", "zhe", "zhei", "zhen", "zheng", "zhi", "zhong", "zhou", "zhu", "zhua", "zhuai",
    "zhuan", "zhuang", "zhui", "zhun", "zhuo", "zi", "zong", "zou", "zu", "zuan", "zui", "zun",
    "zuo",
};

/*
 * Pinyin words, most frequent first within a spelling: "pinyin" (syllables joined by '), then
 * the characters of every word with that spelling, separated by spaces.
 */
static const char *const PINYIN_WORDS[][2] = {
    /* words */
    {"ni'hao", "你好"}, {"ni'men", "你们"}, {"wo'men", "我们"}, {"ta'men", "他们 她们"},
    {"zhong'guo", "中国"}, {"zhong'wen", "中文"}, {"xie'xie", "谢谢"}, {"zai'jian", "再见"},
    {"peng'you", "朋友"}, {"shen'me", "什么"}, {"mei'you", "没有"}, {"ke'yi", "可以"},
    {"zhi'dao", "知道"}, {"xi'huan", "喜欢"}, {"jin'tian", "今天"}, {"ming'tian", "明天"},
    {"zuo'tian", "昨天"}, {"shi'jian", "时间 事件"}, {"dian'hua", "电话"}, {"shou'ji", "手机"},
    {"dian'nao", "电脑"}, {"gong'zuo", "工作"}, {"xue'sheng", "学生"}, {"lao'shi", "老师"},
    {"bei'jing", "北京 背景"}, {"shang'hai", "上海"}, {"hao'de", "好的"}, {"dui'bu'qi", "对不起"},
    {"mei'guan'xi", "没关系"}, {"yi'qi", "一起"}, {"yi'ge", "一个"}, {"yi'xia", "一下"},
    {"xian'zai", "现在"}, {"shi'hou", "时候"}, {"yin'wei", "因为"}, {"suo'yi", "所以"},
    {"ru'guo", "如果"}, {"dan'shi", "但是"}, {"ke'shi", "可是"}, {"hai'shi", "还是"},
    {"yi'jing", "已经"}, {"wen'ti", "问题"}, {"sheng'huo", "生活"}, {"pin'yin", "拼音"},
    {"han'zi", "汉字"}, {"shu'ru", "输入"}, {"shu'ru'fa", "输入法"}, {"zhong'guo'ren", "中国人"},
    {"ren'min", "人民"}, {"da'jia", "大家"}, {"xiao'shi", "小时"}, {"gao'xing", "高兴"},
    {"kai'xin", "开心"}, {"tian'qi", "天气"}, {"jia'you", "加油"}, {"shi'jie", "世界"},
    {"ying'yu", "英语"}, {"dong'xi", "东西"}, {"di'fang", "地方"}, {"wan'shang", "晚上"},
    {"zao'shang", "早上"}, {"xia'wu", "下午"}, {"shang'wu", "上午"}, {"ni'hao'ma", "你好吗"},
    {"wo'ai'ni", "我爱你"}, {"hui'jia", "回家"}, {"chi'fan", "吃饭"}, {"shui'jiao", "睡觉"},
    {"gong'si", "公司"}, {"yi'sheng", "医生"}, {"hai'zi", "孩子"}, {"ma'ma", "妈妈"},
    {"ba'ba", "爸爸"}, {"zhong'yao", "重要"}, {"xu'yao", "需要"}, {"ke'neng", "可能"},
    {"ying'gai", "应该"}, {"ran'hou", "然后"}, {"zhe'ge", "这个"}, {"na'ge", "那个"},
    {"zhe'li", "这里"}, {"na'li", "哪里 那里"}, {"wei'shen'me", "为什么"}, {"zen'me", "怎么"},
    {"zen'me'yang", "怎么样"}, {"mei'tian", "每天"}, {"xue'xi", "学习"}, {"kao'shi", "考试"},
    {"xue'xiao", "学校"}, {"yi'yuan", "医院"}, {"shang'dian", "商店"}, {"fan'dian", "饭店"},
    {"qian'bi", "铅笔"}, {"wen'zi", "文字"}, {"ci'dian", "词典"}, {"ci'ku", "词库"},
    {"pi'fu", "皮肤"}, {"zhu'ti", "主题"}, {"jian'pan", "键盘"}, {"shou'xie", "手写"},
    {"yu'yin", "语音"}, {"ming'zi", "名字"}, {"xin'xi", "信息"}, {"duan'xin", "短信"},
    {"wang'luo", "网络"}, {"ruan'jian", "软件"}, {"she'zhi", "设置"}, {"bang'zhu", "帮助"},
    {"kuai'le", "快乐"}, {"sheng'ri", "生日"}, {"sheng'ri'kuai'le", "生日快乐"},
    {"xin'nian", "新年"}, {"xin'nian'kuai'le", "新年快乐"}, {"ai'ren", "爱人"},
    /* single characters */
    {"a", "啊 阿"}, {"ai", "爱 矮 哎"}, {"an", "安 按 暗 岸"}, {"ba", "吧 把 八 爸"},
    {"bai", "白 百 拜"}, {"ban", "办 半 班"}, {"bang", "帮"}, {"bao", "包 报 保"},
    {"bei", "被 北 杯 背"}, {"ben", "本 奔"}, {"bi", "比 笔 必 币"}, {"bian", "边 变 便"},
    {"bu", "不 部 步 布"}, {"cai", "才 菜 采"}, {"chang", "长 常 场 唱"}, {"chen", "陈"},
    {"chi", "吃"}, {"chu", "出 处 初"}, {"ci", "词 次"}, {"da", "大 打 答"},
    {"dai", "带 代 待"}, {"dan", "但 单"}, {"dao", "到 道 刀"}, {"de", "的 得 德"},
    {"di", "地 第 低 弟"}, {"dian", "点 电 店"}, {"dong", "东 动 懂"}, {"dou", "都 豆"},
    {"dui", "对 队"}, {"duo", "多 朵"}, {"er", "二 儿 而 耳"}, {"fa", "发 法"},
    {"fan", "饭 反"}, {"fang", "方 放 房"}, {"fen", "分 份"}, {"feng", "风 封"},
    {"gao", "高 告"}, {"ge", "个 哥 歌"}, {"gei", "给"}, {"gen", "跟 根"},
    {"gong", "工 公 共"}, {"guo", "国 过 果 郭"}, {"hai", "还 海 孩"}, {"han", "汉 喊"},
    {"hao", "好 号 浩 毫"}, {"he", "和 河 喝 合 何"}, {"hen", "很 恨"}, {"hou", "后 候"},
    {"hu", "胡 湖"}, {"hua", "话 花 画 华"}, {"huan", "欢 换"}, {"huang", "黄"},
    {"hui", "会 回 灰"}, {"huo", "或 火 活"}, {"ji", "机 几 记 及 级 鸡"},
    {"jia", "家 加 假"}, {"jian", "见 间 件 建"}, {"jiao", "叫 教 交"},
    {"jie", "接 姐 节 界"}, {"jin", "进 今 金 近"}, {"jing", "经 京 静"}, {"jiu", "就 九 酒"},
    {"kai", "开 凯"}, {"kan", "看 刊"}, {"ke", "可 课 科 克"}, {"kou", "口"},
    {"kuai", "快 块"}, {"lai", "来 赖"}, {"lao", "老 劳"}, {"le", "了 乐"},
    {"li", "里 理 力 李 立"}, {"liang", "两 亮 量"}, {"lin", "林"}, {"liu", "六 刘"},
    {"lu", "路 录 陆"}, {"luo", "罗 洛"}, {"ma", "吗 妈 马 码"}, {"mai", "买 卖"},
    {"man", "满 慢"}, {"mao", "毛 猫"}, {"me", "么"}, {"mei", "没 美 每 妹"},
    {"men", "们 门"}, {"mi", "米 密 迷"}, {"min", "民"}, {"ming", "明 名 命"},
    {"mu", "木 目 母"}, {"na", "那 拿 哪"}, {"nan", "男 南 难"}, {"ne", "呢"},
    {"neng", "能"}, {"ni", "你 尼 泥 拟 逆"}, {"nian", "年 念"}, {"nv", "女"},
    {"peng", "朋"}, {"pin", "品 拼"}, {"qi", "起 其 七 气 期"}, {"qian", "前 钱 千"},
    {"qing", "请 情 清 轻"}, {"qu", "去 区 取"}, {"ren", "人 认"}, {"ri", "日"},
    {"ru", "如 入"}, {"san", "三"}, {"shan", "山"}, {"shang", "上 商"}, {"shao", "少"},
    {"she", "设 社"}, {"shen", "什 身 深"}, {"sheng", "生 声 省"},
    {"shi", "是 时 十 事 使 市 识 实 世"}, {"shou", "手 收 首"}, {"shu", "书 数 树 输"},
    {"shui", "水 谁"}, {"shuo", "说"}, {"si", "四 死 思 司"}, {"sun", "孙"}, {"suo", "所"},
    {"ta", "他 她 它"}, {"tai", "太 台"}, {"tian", "天 田"}, {"ting", "听 停"},
    {"tong", "同 通"}, {"tu", "土"}, {"wai", "外"}, {"wan", "万 完 晚 玩"},
    {"wang", "王 往 网 忘"}, {"wei", "为 位 未 喂"}, {"wen", "问 文"}, {"wo", "我 握"},
    {"wu", "五 无 物 吴"}, {"xi", "西 系 喜 洗"}, {"xia", "下 夏"}, {"xian", "先 现 线"},
    {"xiang", "想 向 相 香"}, {"xiao", "小 笑 校"}, {"xie", "写 谢 些"},
    {"xin", "新 心 信"}, {"xing", "行 性 星"}, {"xu", "徐 需"}, {"xue", "学 雪"},
    {"yang", "样 洋 杨"}, {"yao", "要 药"}, {"ye", "也 夜 业"}, {"yi", "一 以 已 意 衣"},
    {"yin", "因 音"}, {"you", "有 又 由 友"}, {"yu", "与 语 雨 鱼"}, {"yuan", "元 远 员"},
    {"yue", "月 越"}, {"zai", "在 再"}, {"zhang", "张 长"}, {"zhao", "赵 找"},
    {"zhe", "这 着 者"}, {"zhi", "只 知 之 直"}, {"zhong", "中 种 重"}, {"zhou", "周"},
    {"zhu", "朱 住"}, {"zi", "子 自 字"}, {"zuo", "做 作 坐 左 昨"},
};

/* Stroke codes: 1 horizontal, 2 vertical, 3 left-falling, 4 dot, 5 turning. */
static const char *const STROKE_CHARS[][2] = {
    {"1", "一"}, {"11", "二"}, {"111", "三"}, {"12", "十"}, {"15", "七"}, {"34", "人 八 入"},
    {"35", "几 九 儿"}, {"53", "力"}, {"54", "又"}, {"52", "了"}, {"121", "土 工"},
    {"112", "干"}, {"124", "下"}, {"134", "大"}, {"153", "万"}, {"211", "上"}, {"234", "小"},
    {"251", "口"}, {"252", "山"}, {"342", "个"}, {"425", "门"}, {"521", "子"}, {"531", "女"},
    {"1121", "王"}, {"1134", "天"}, {"1234", "木"}, {"1324", "不"}, {"2511", "日"},
    {"2512", "中"}, {"2534", "水"}, {"3511", "月"}, {"4334", "火"}, {"31121", "生"},
    {"32425", "们"}, {"32525", "他"}, {"132121", "在"}, {"132511", "有"}, {"531521", "好"},
    {"1431234", "来"}, {"3121534", "我"}, {"3235234", "你"}, {"4134454", "这"},
    {"25112141", "国"}, {"31234251", "和"}, {"32511354", "的"}, {"251112134", "是"},
};

/* English words, most frequent first. */
static const char *const ENGLISH_WORDS[] = {
    "the", "of", "and", "to", "in", "is", "you", "that", "it", "he", "was", "for", "on", "are",
    "as", "with", "his", "they", "at", "be", "this", "have", "from", "or", "one", "had", "by",
    "word", "but", "not", "what", "all", "were", "we", "when", "your", "can", "said", "there",
    "use", "each", "which", "she", "do", "how", "their", "if", "will", "up", "other", "about",
    "out", "many", "then", "them", "these", "so", "some", "her", "would", "make", "like", "him",
    "into", "time", "has", "look", "two", "more", "write", "go", "see", "no", "way", "could",
    "people", "my", "than", "first", "been", "call", "who", "now", "find", "day", "did", "get",
    "come", "made", "may", "part", "hello", "help", "good", "great", "thanks", "thank", "please",
    "yes", "today", "tomorrow", "world", "work", "phone", "message", "input", "android", "keyboard",
    "email", "ok", "okay", "love", "home", "night", "morning", "know", "think", "want", "new",
};

/* Simplified -> traditional, for IME_PARAM_ENABLE_CHT (pairs of single characters). */
static const char *const TRADITIONAL_PAIRS =
    "们們国國这這来來个個时時说說见見门門万萬长長电電话話脑腦机機学學师師谢謝么麼没沒欢歡"
    "现現东東车車书書写寫对對为為会會开開关關问問题題气氣边邊过過还還后後动動点點发發爱愛"
    "语語样樣买買卖賣钱錢请請认認识識两兩几幾儿兒妈媽马馬吗嗎号號乐樂实實听聽网網场場经經"
    "轻輕远遠员員级級鸡雞药藥业業鱼魚与與无無变變报報笔筆币幣办辦华華换換记記间間节節进進"
    "静靜块塊课課劳勞录錄陆陸满滿猫貓难難区區设設声聲数數树樹谁誰台臺线線系係着著种種输輸"
    "罗羅刘劉陈陳张張赵趙黄黃孙孫吴吳杨楊汉漢词詞库庫软軟络絡键鍵盘盤图圖饭飯觉覺"
    "应應该該医醫确確岁歲";

#endif
