/*
 * Stand-in for the old WeChat SDK's request base: a request handed to the WeChat app.
 */
package com.tencent.mm.sdk.openapi;

/**
 * Lacks the SDK's checkArgs, so requests go unvalidated.
 */
public abstract class BaseReq {

	public String transaction;
}
