/*
 * Holds the two shared integer status codes that results are tagged with.
 */
package com.dravovo.pake.common;

public interface ResultCode {
    /**
     *成功状态码
     */
    public static final Integer SUCCESS = 200;

    /**
     *失败状态码
     */
    public static final Integer ERROR = 201;
}
