// Stand-in for the face SDK's WishConfig (set only for wish recording).
package com.alipay.face.config;

public class WishConfig {
}
