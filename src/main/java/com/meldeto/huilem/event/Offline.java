package com.meldeto.huilem.event;

/**
 * 监听下线
 */
public class Offline {
}
