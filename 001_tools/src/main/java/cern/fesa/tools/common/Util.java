package cern.fesa.tools.common;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Small helpers of the FESA tools.
 */
public class Util {

    /**
     * File chooser filter on one extension.
     */
    public static class SimpleFileFilter extends FileFilter {

        private final String extension;
        private final String description;

        /**
         * @param extension
         *            the extension, without dot
         * @param description
         *            the text shown in the chooser
         */
        public SimpleFileFilter(String extension, String description) {
            this.extension = extension;
            this.description = description;
        }

        @Override
        public boolean accept(File f) {
            return f.isDirectory() || hasExtension(f);
        }

        @Override
        public String getDescription() {
            return description;
        }

        /**
         * @param f
         *            a file
         * @return the file, with the extension appended if it does not have it yet
         */
        public File getFullName(File f) {
            if (hasExtension(f)) {
                return f;
            }
            return new File(f.getPath() + "." + extension);
        }

        private boolean hasExtension(File f) {
            return f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
        }
    }

    private Util() {
    }
}
