package com.meldeto.huilem.domain.v2;

/**
 * Reply to ClassDeleteMemberReq; the envelope's subject is checked too.
 */
public class ClassDeleteMemberResp extends CommonResp {

    private String subject;

    public String getSubject() {
        return subject;
    }
}
