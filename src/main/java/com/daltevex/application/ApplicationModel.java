package com.daltevex.application;

import com.daltevex.util.license.LicenseModel;

/**
 * Identity of the running application: name, edition, version and the licence in force.
 */
public interface ApplicationModel {

    /** @return the product name */
    String getName();

    /** @return the word put before the name, for example in the HTTP user agent */
    String getEdition();

    /** @return the version text as given */
    String getVersion();

    /** @return the parsed version */
    SimpleVersionModel getVersionModel();

    /** @return the licence in force, never null */
    LicenseModel getLicenseModel();

    /** Installs the licence in force. */
    void setLicenseModel(LicenseModel licenseModel);
}
