package secure;

/**
 * 内存中的 3DES 秘钥
 */
public class DesKeyHolder {

	public static volatile String tridesKey;
}
