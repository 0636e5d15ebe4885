/*
 * Describes a validation error by its enum constant name, for example EMPTY_TITLE.
 */
package pl.edu.sybeto.ftm.service.imports.journal;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.service.journal.model.ValidationError;

@Component
public class ErrorDescriptionGenerator {

    public String getDescription(ValidationError err) {
        return err.name();
    }

}
