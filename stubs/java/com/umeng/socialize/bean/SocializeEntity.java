/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves. It reaches no
 * share platform: openShare reports a start and then a completion that is not 200 (nothing shared).
 */
package com.umeng.socialize.bean;

/**
 * Empty here, unlike the SDK class.
 */
public class SocializeEntity {
}
