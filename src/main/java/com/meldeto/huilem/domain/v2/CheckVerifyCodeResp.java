package com.meldeto.huilem.domain.v2;

/**
 * Reply to CheckVerifyCodeReq; only result and msg, as in CommonResp.
 */
public class CheckVerifyCodeResp extends CommonResp {
}
