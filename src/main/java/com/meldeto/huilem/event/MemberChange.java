package com.meldeto.huilem.event;

/**
 * 群成员改变
 */
public class MemberChange {
}
