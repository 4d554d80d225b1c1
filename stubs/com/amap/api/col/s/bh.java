// Stand-in for the AMap SDK's exception type (com.amap.api.col.s.bh) that its app entry
// lookups throw; it only carries a message.
package com.amap.api.col.s;

public class bh extends Exception {
	public bh(String message) {
		super(message);
	}
}
