package com.meldeto.huilem.domain;

import com.meldeto.huilem.json.RegisterContentDataResp;

/**
 * A user as the server sends it (login reply, init data, teacher_info): the same fields as the
 * register reply's user.
 */
public class UserEntity extends RegisterContentDataResp.UserEntity {
}
