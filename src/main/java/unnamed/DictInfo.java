package unnamed;

//词库升级数据结构
public final class DictInfo{

	//词库下载地址URL
	public String url = null;
	//词库版本号
	public float version = 0;
}
