package research.ch.cern.unicos.utilities.dependencytree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import research.ch.cern.unicos.utilities.IDeviceInstance;

/**
 * Device instance of the dependency tree
 */
public class Device {
   protected String instanceName;

   protected String deviceType;

   protected int deviceId;

   protected IDeviceInstance rawInstanceString;

   protected Device masterDevice;

   private String externalMasterDevice;

   protected List<Section> sections = new ArrayList<>();

   protected List<Section> dependentSections = new ArrayList<>();

   protected Map<String, String> parameters = new LinkedHashMap<>();

   // Devices belonging to this device ( that depend on this device )
   protected List<Device> dependentDevices = new ArrayList<>();

   /**
    * @return list of sections that depends on this device
    */
   public List<Section> getDependentSections() {
      return dependentSections;
   }

   public void setDependentSections(List<Section> dependentSections) {
      this.dependentSections = dependentSections;
   }

   /**
    * @return the instanceName
    */
   public String getInstanceName() {
      return instanceName;
   }

   /**
    * @return the instanceName
    */
   public String getDeviceName() {
      return getInstanceName();
   }

   /**
    * @param value the instanceName to set
    */
   public void setInstanceName(String value) {
      instanceName = value;
   }

   /**
    * @param value the instanceName to set
    */
   public void setDeviceName(String value) {
      setInstanceName(value);
   }

   /**
    * @return the deviceType
    */
   public String getDeviceType() {
      return deviceType;
   }

   /**
    * @param value the deviceType to set
    */
   public void setDeviceType(String value) {
      deviceType = value;
   }

   /**
    * @return the deviceId
    */
   public int getId() {
      return deviceId;
   }

   /**
    * @param id the deviceId to set
    */
   public void setId(int id) {
      deviceId = id;
   }

   /**
    * @return the sections
    */
   public List<Section> getSections() {
      if (sections == null) {
         sections = new ArrayList<>();
      }
      return sections;
   }

   /**
    * @param value the Sections to set
    */
   public void setSections(List<Section> value) {
      sections = value;
   }

   public List<Device> getDependentDevices() {
      return dependentDevices;
   }

   public List<Device> getDependentDevices(boolean recursive) {
      if (recursive) {
         return Stream.concat(dependentDevices.stream(),
                              dependentDevices.stream().flatMap(device -> device.getDependentDevices(recursive).stream()))
                 .collect(Collectors.toList());
      } else {
         return getDependentDevices();
      }
   }

   public void setDependentDevices(List<Device> value) {
      dependentDevices = value;
   }

   public Device getMasterDevice() {
      return masterDevice;
   }

   /**
    * @param masterDevice the masterDevice to set
    */
   public void setMasterDevice(Device masterDevice) {
      this.masterDevice = masterDevice;
   }

   public String getExtMasterDevice() {
      return externalMasterDevice;
   }

   /**
    * @param masterDevice the external master device to set
    */
   public void setExtMasterDevice(String masterDevice) {
      this.externalMasterDevice = masterDevice;
   }

   public void setRawInstanceString(IDeviceInstance rawInstanceString) {
      this.rawInstanceString = rawInstanceString;
   }

   /**
    * @return the parameters
    */
   public Map<String, String> getParameters() {
      if (parameters == null) {
         parameters = new LinkedHashMap<>();
      }
      return parameters;
   }

   /**
    * @param parameters the parameters to set
    */
   public void setParameters(Map<String, String> parameters) {
      this.parameters = parameters;
   }

   @Override
   public String toString() {
      return instanceName;
   }

}
