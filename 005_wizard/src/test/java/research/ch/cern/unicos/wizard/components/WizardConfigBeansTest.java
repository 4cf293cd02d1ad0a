package research.ch.cern.unicos.wizard.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.core.io.ByteArrayResource;

public class WizardConfigBeansTest {

    private static final String CONFIG = "<beans xmlns='http://www.springframework.org/schema/beans'"
            + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
            + " xsi:schemaLocation='http://www.springframework.org/schema/beans http://www.springframework.org/schema/beans/spring-beans.xsd'>"
            + "<bean id='panelMap' class='research.ch.cern.unicos.wizard.components.PanelMap'><property name='panelMap'><map>"
            + "<entry key='example.FirstPanel'><bean class='research.ch.cern.unicos.wizard.components.PanelDescriptor'>"
            + "<property name='headerDesc' value='Application'/><property name='groups'><list>"
            + "<bean class='research.ch.cern.unicos.wizard.components.Group'><property name='title' value='General'/>"
            + "<property name='components'><list>"
            + "<ref bean='enable'/>"
            + "<ref bean='name'/>"
            + "<bean class='research.ch.cern.unicos.wizard.components.Select'><property name='commandKey' value='-Dplatform'/>"
            + "<property name='optionsList'><map><entry key='S7' value='Siemens'/><entry key='UNITY' value='Schneider'/></map></property></bean>"
            + "</list></property></bean></list></property></bean></entry></map></property></bean>"
            + "<bean id='enable' class='research.ch.cern.unicos.wizard.components.CheckBox'><property name='label' value='Enable'/>"
            + "<property name='linkedComponents'><list><ref bean='name'/></list></property></bean>"
            + "<bean id='name' class='research.ch.cern.unicos.wizard.components.TextField'><property name='label' value='Name'/>"
            + "<property name='XPath' value='/parameters/applicationData/parameterList/*[name=\"ApplicationName\"]'/>"
            + "<property name='gridY' value='1'/><property name='disableBeforeGeneration' value='true'/></bean>"
            + "</beans>";

    @Test
    public void wizardConfigDeclaresTheComponentBeans() {
        try (GenericXmlApplicationContext context = new GenericXmlApplicationContext()) {
            context.load(new ByteArrayResource(CONFIG.getBytes(StandardCharsets.UTF_8)));
            context.refresh();
            PanelDescriptor panel = context.getBean("panelMap", PanelMap.class).getPanelMap().get("example.FirstPanel");
            assertEquals("Application", panel.getHeaderDesc());
            Group group = panel.getGroups().get(0);
            assertEquals("General", group.getTitle());
            TextField name = (TextField) group.getComponents().get(1);
            assertEquals("/parameters/applicationData/parameterList/*[name=\"ApplicationName\"]", name.getXPath());
            assertEquals(1, name.getGridY());
            assertEquals(true, name.isDisableBeforeGeneration());
            assertSame(name, ((CheckBox) group.getComponents().get(0)).getLinkedComponents().get(0));
            Select select = (Select) group.getComponents().get(2);
            assertEquals("-Dplatform", select.getCommandKey());
            assertEquals(Arrays.asList("S7", "UNITY"), Arrays.asList(select.getOptionsList().keySet().toArray()));
        }
    }
}
