package com.meldeto.huilem.event;

/**
 * 菜单打开事件
 */
public class SlidingMenuOpen {

}
