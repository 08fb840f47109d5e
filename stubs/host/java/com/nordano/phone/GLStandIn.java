/*
 * Hands out texture names from 1 upward and does nothing else; glGetIntegerv leaves its array
 * untouched, unlike real GL, which writes the value.
 */
package com.nordano.phone;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Stand-in for the GL device's GL10/GL11/GL11Ext: it draws nothing, hands out texture names from
 * glGenTextures and answers every other call with a default value.
 */
final class GLStandIn {

	private GLStandIn() {
	}

	static GL10 create() {
		AtomicInteger nextTextureName = new AtomicInteger(1);
		return (GL10) Proxy.newProxyInstance(GLStandIn.class.getClassLoader(),
				new Class<?>[] { GL10.class, GL11.class, GL11Ext.class }, (proxy, method, args) -> {
					if (method.getName().equals("glGenTextures")) {
						int n = (Integer) args[0];
						if (args[1] instanceof int[]) {
							for (int i = 0; i < n; i++)
								((int[]) args[1])[(Integer) args[2] + i] = nextTextureName.getAndIncrement();
						} else {
							for (int i = 0; i < n; i++)
								((IntBuffer) args[1]).put(nextTextureName.getAndIncrement());
						}
						return null;
					}
					Class<?> type = method.getReturnType();
					if (type == boolean.class)
						return false;
					if (type == int.class)
						return 0;
					if (type == String.class)
						return "";
					return null;
				});
	}
}
