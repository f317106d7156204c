package com.meldeto.huilem.domain.v2;

/**
 * Reply to UnbindParentReq; only result and msg, as in CommonResp.
 */
public class UnbindParentResp extends CommonResp {
}
