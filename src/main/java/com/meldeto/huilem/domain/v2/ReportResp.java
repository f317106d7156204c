package com.meldeto.huilem.domain.v2;

/**
 * Reply to ReportReq; only result and msg, as in CommonResp.
 */
public class ReportResp extends CommonResp {
}
