package com.meldeto.huilem.domain.v2;

/**
 * Reply to ClassNameEditReq; only result and msg, as in CommonResp.
 */
public class ClassNameEditResp extends CommonResp {
}
