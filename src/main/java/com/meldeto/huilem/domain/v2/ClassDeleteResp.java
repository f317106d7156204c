package com.meldeto.huilem.domain.v2;

/**
 * Reply to ClassDeleteReq; only result and msg, as in CommonResp.
 */
public class ClassDeleteResp extends CommonResp {
}
