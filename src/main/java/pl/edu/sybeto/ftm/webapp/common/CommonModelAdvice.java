/*
 * Runs before every handler in controllers in pl.edu.sybeto.ftm.webapp and its subpackages. It
 * adds the shared constants and version info to each model, so views can rely on them without each
 * controller adding them.
 */
package pl.edu.sybeto.ftm.webapp.common;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ModelAttribute;

@ControllerAdvice(basePackages = "pl.edu.sybeto.ftm.webapp")
public class CommonModelAdvice {

    @Autowired
    private CommonModel commonModel;
    
    @ModelAttribute
    public void addCommonData(Model model) {
        commonModel.addConstants(model);
        commonModel.addVersionInfo(model);
    }
    
}
