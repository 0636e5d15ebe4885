package pl.edu.sybeto.ftm.test;

import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import pl.edu.sybeto.ftm.TestConfigurationBase;

/**
 * An abstract class to be extended by any test requiring Spring support.
 *
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = TestConfigurationBase.class)
public abstract class AbstractTest {

}
