/*
 * Fetches the YElement stored under a Yadda id, or empty when it cannot be obtained.
 */
package pl.edu.sybeto.ftm.yadda.client.bwmeta;

import java.util.Optional;

import pl.edu.sybeto.model.bwmeta.y.YElement;

public interface BwmetaClient {
  
  Optional<YElement> readYElement(String yaddaId);

}
