/*
 * Gives service tests a Spring context built from the shared test base configuration plus the
 * services configuration.
 */
package pl.edu.sybeto.ftm.service;

import org.springframework.test.context.ContextConfiguration;

import pl.edu.sybeto.ftm.TestConfigurationBase;
import pl.edu.sybeto.ftm.test.AbstractTest;

@ContextConfiguration(classes = {TestConfigurationBase.class, ServicesConfiguration.class})
public abstract class AbstractServiceTest extends AbstractTest {

}
