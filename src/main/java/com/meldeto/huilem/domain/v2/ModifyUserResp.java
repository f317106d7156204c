package com.meldeto.huilem.domain.v2;

/**
 * Reply to ModifyUserReq; only result and msg, as in CommonResp.
 */
public class ModifyUserResp extends CommonResp {
}
