package pl.edu.sybeto.ftm.yadda.client;

import pl.edu.sybeto.ftm.tool.BwmetaUrlPattern;

public interface YaddaClientFactory {
  
  /**
   * The returned client searches opensearchUrl and builds each record's bwmeta address from
   * bwmetaUrlPattern.
   */
  YaddaClient yaddaClient(String opensearchUrl, BwmetaUrlPattern bwmetaUrlPattern);

}
