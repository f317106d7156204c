package com.meldeto.huilem.domain.v2;

/**
 * Reply to ModifyChildReq; only result and msg, as in CommonResp.
 */
public class ModifyChildResp extends CommonResp {
}
