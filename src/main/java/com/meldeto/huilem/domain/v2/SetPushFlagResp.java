package com.meldeto.huilem.domain.v2;

/**
 * Reply to SetPushFlagReq; only result and msg, as in CommonResp.
 */
public class SetPushFlagResp extends CommonResp {
}
