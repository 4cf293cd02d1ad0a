/*
 * Fills a project documentation sheet from an ISpecDocumentation. The six header values go into
 * column 1 of rows 0 to 5. Each spec change then becomes a new row below the last used one, with
 * columns 0 to 4 filled. The header values are read when the step is built, but the spec change
 * list is read only when execute runs.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.steps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFSheet;

import research.ch.cern.unicos.utilities.ISpecChange;
import research.ch.cern.unicos.utilities.ISpecDocumentation;

public class ProjectDocumentationStep implements Step {

    private final List<Step> steps = new ArrayList<>();

    public ProjectDocumentationStep(ISpecDocumentation projectDocumentation, XSSFSheet projectDocumentationSheet) {
        // With null documentation no steps are added, so execute writes nothing.
        if (projectDocumentation != null) {
            steps.addAll(Arrays.<Step>asList(
                    new CellStep(projectDocumentationSheet, 0, 1, projectDocumentation.getProjectName()),
                    new CellStep(projectDocumentationSheet, 1, 1, projectDocumentation.getApplicationName()),
                    new CellStep(projectDocumentationSheet, 2, 1, projectDocumentation.getProjectDescription()),
                    new CellStep(projectDocumentationSheet, 3, 1, projectDocumentation.getProjectOwner()),
                    new CellStep(projectDocumentationSheet, 4, 1, projectDocumentation.getFaqLink()),
                    new CellStep(projectDocumentationSheet, 5, 1, projectDocumentation.getObjectDescriptionsLink()),
                    () -> {
                        // This runs after the six header cells are written, so the first change
                        // row is at least row 6.
                        for (ISpecChange iSpecChange : projectDocumentation.getSpecChanges()) {
                            // The composite runs right away inside the loop, so the next change
                            // sees this row as the last one and goes below it.
                            int changeRow = projectDocumentationSheet.getLastRowNum() + 1;
                            new CompositeStep(
                                    new CellStep(projectDocumentationSheet, changeRow, 0, iSpecChange.getDate()),
                                    new CellStep(projectDocumentationSheet, changeRow, 1, iSpecChange.getUser()),
                                    new CellStep(projectDocumentationSheet, changeRow, 2, iSpecChange.getComments()),
                                    new CellStep(projectDocumentationSheet, changeRow, 3, iSpecChange.getVersion()),
                                    new CellStep(projectDocumentationSheet, changeRow, 4, iSpecChange.getHtmlLink()))
                                    .execute();
                        }
                    }));
        }
    }

    @Override
    public void execute() {
        for (Step step : steps) {
            step.execute();
        }
    }
}
