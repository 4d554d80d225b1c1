package global;

/**
 * 一次业务调用的上下文；没有指定业务时使用默认上下文。
 */
public class BizContext {

	/**
	 * One shared instance: every call to getDefault returns the same object.
	 */
	private static final BizContext DEFAULT = new BizContext();

	public static BizContext getDefault() {
		return DEFAULT;
	}
}
