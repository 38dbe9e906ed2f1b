package com.daltevex.application;

import com.daltevex.util.license.LicenseModel;

/**
 * An application model of fixed values. It starts with an empty licence, which is not valid.
 */
public class SimpleApplicationModel implements ApplicationModel {

    private final String name;
    private final String vendor;
    private final String version;
    private final SimpleVersionModel versionModel;
    private volatile LicenseModel licenseModel = new LicenseModel("", "");

    /**
     * @param name           the product name
     * @param vendor         the vendor, also given as the edition
     * @param version        the dotted version text
     * @param mainClass      the application's main class (not needed here)
     * @param copyrightYears the copyright years (not needed here)
     */
    public SimpleApplicationModel(String name, String vendor, String version, Class mainClass, String copyrightYears) {
        this.name = name;
        this.vendor = vendor;
        this.version = version;
        this.versionModel = new SimpleVersionModel(version);
    }

    public String getName() {
        return name;
    }

    /** The vendor stands for the edition: the constructor has no edition of its own. */
    public String getEdition() {
        return vendor;
    }

    public String getVersion() {
        return version;
    }

    public SimpleVersionModel getVersionModel() {
        return versionModel;
    }

    public LicenseModel getLicenseModel() {
        return licenseModel;
    }

    public void setLicenseModel(LicenseModel licenseModel) {
        this.licenseModel = licenseModel;
    }
}
