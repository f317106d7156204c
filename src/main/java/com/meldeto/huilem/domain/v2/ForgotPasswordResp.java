package com.meldeto.huilem.domain.v2;

/**
 * Reply to ForgotPasswordReq; only result and msg, as in CommonResp.
 */
public class ForgotPasswordResp extends CommonResp {
}
