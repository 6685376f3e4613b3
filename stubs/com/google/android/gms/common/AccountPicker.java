// Stand-in for Play services' account picker: it hands on to the platform's own account chooser,
// which answers with AccountManager.KEY_ACCOUNT_NAME as the Play services picker does.
package com.google.android.gms.common;

import android.accounts.AccountManager;
import android.content.Intent;

import java.util.List;

public final class AccountPicker {

    public static Intent newChooseAccountIntent(AccountChooserOptions options) {
        return AccountManager.newChooseAccountIntent(null, null, options.types, null, null, null, null);
    }

    public static final class AccountChooserOptions {
        String[] types;

        public static final class Builder {
            private final AccountChooserOptions options = new AccountChooserOptions();

            public Builder setAllowableAccountsTypes(List<String> types) {
                options.types = types.toArray(new String[0]);
                return this;
            }

            public AccountChooserOptions build() {
                return options;
            }
        }
    }
}
