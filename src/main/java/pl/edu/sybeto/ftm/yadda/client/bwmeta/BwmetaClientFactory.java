/*
 * Creates a BwmetaClient that locates records through the given URL pattern.
 */
package pl.edu.sybeto.ftm.yadda.client.bwmeta;

import pl.edu.sybeto.ftm.tool.BwmetaUrlPattern;

public interface BwmetaClientFactory {
  
  BwmetaClient bwmetaClient(BwmetaUrlPattern urlPattern);

}
