// Small replacement written for this project for the Acp permission library (not served by any
// registry), with only the members this app calls.
package com.mylhyl.acp;

/**
 * The permissions to ask for and the texts of the rationale and denied dialogs.
 */
public class AcpOptions {
    final String[] permissions;
    final String deniedMessage, deniedCloseBtn, deniedSettingBtn, rationalMessage, rationalBtn;

    private AcpOptions(Builder b) {
        permissions = b.permissions;
        deniedMessage = b.deniedMessage;
        deniedCloseBtn = b.deniedCloseBtn;
        deniedSettingBtn = b.deniedSettingBtn;
        rationalMessage = b.rationalMessage;
        rationalBtn = b.rationalBtn;
    }

    public static class Builder {
        private String[] permissions;
        private String deniedMessage, deniedCloseBtn, deniedSettingBtn, rationalMessage, rationalBtn;

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setDeniedMessage(String deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setDeniedCloseBtn(String deniedCloseBtn) {
            this.deniedCloseBtn = deniedCloseBtn;
            return this;
        }

        public Builder setDeniedSettingBtn(String deniedSettingBtn) {
            this.deniedSettingBtn = deniedSettingBtn;
            return this;
        }

        public Builder setRationalMessage(String rationalMessage) {
            this.rationalMessage = rationalMessage;
            return this;
        }

        public Builder setRationalBtn(String rationalBtn) {
            this.rationalBtn = rationalBtn;
            return this;
        }

        public AcpOptions build() {
            return new AcpOptions(this);
        }
    }
}
