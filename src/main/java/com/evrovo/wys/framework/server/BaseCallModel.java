/*
 * Plain response envelope that fastjson fills from server JSON in HttpCallback.
 */
package com.evrovo.wys.framework.server;

import java.io.Serializable;

public class BaseCallModel implements Serializable{
	public String code;
	public Object obj;//需要返回的Object
	public String msg;//头部消息，错误消息
	public boolean success;
	public Object attributes;
}
