package pl.edu.sybeto.ftm.webapp;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.tiles.Definition;
import org.apache.tiles.access.TilesAccess;
import org.apache.tiles.request.Request;
import org.springframework.web.servlet.support.RequestContext;
import org.springframework.web.servlet.view.AbstractTemplateView;
import org.springframework.web.servlet.view.tiles3.TilesView;

/**
 * A Tiles view whose templates are FreeMarker files. Tiles forwards to the layout's *.ftl path,
 * which the DispatcherServlet renders as a FreeMarker view; the model reaches it as request
 * attributes. This view adds what those templates use beside the model: the Spring macro helper
 * of spring.ftl and the definition's attributes (e.g. the body template to include).
 */
public class TilesFreemarkerView extends TilesView {

    public TilesFreemarkerView() {
        setExposeJstlAttributes(false);
    }

    @Override
    protected void renderMergedOutputModel(Map<String, Object> model, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        model.put(AbstractTemplateView.SPRING_MACRO_REQUEST_CONTEXT_ATTRIBUTE,
                new RequestContext(request, response, getServletContext(), model));
        Request tilesRequest = createTilesRequest(request, response);
        Definition definition = TilesAccess.getContainer(tilesRequest.getApplicationContext())
                .getDefinition(getUrl(), tilesRequest);
        for (String name : definition.getLocalAttributeNames()) {
            model.putIfAbsent(name, definition.getAttribute(name).getValue());
        }
        super.renderMergedOutputModel(model, request, response);
    }
}
