/*
 * Declares four operations, each taking string identifiers and returning a string whose content
 * the implementation decides.
 */
package com.dravovo.pake.service;

public interface DingOaService {
    String updateShangjishenbao(String formInstanceId,String shenbaoName);

    String createShangjigenjin(String formInstanceId,String user,String time);

    String createShangjiDangan(String formInstanceId);

    String updateHetongyongyin(String caigouhetongliushuihao,String caigouhetongName);
}
