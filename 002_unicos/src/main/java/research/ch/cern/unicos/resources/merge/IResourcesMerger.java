package research.ch.cern.unicos.resources.merge;

public interface IResourcesMerger {

   /**
    * Merge the current file with the additional resources from the subpackages.
    * 
    * @param applicationPath
    *           the application path.
    * @param packages
    *           the resource packages containing additional files to merge.
    * @throws ResourcesPackageMergeException
    *            if any problem occurs during the merge.
    */
   public void merge(String applicationPath, research.ch.cern.unicos.resources.Package... packages)
         throws ResourcesPackageMergeException;
}
