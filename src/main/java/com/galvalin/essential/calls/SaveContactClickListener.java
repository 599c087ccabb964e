/*
 * Saves a contact typed into the custom contact form. Both fields are required. A valid entry is
 * stored with mode and secondary mode 1, the contact list is reloaded, the adapter is refreshed,
 * and the form is closed the same way CancelContactClickListener closes it. On a new install it
 * then shows the phone icon prompt, whose OK button hands off to PromoteIconOkListener.
 */
package com.galvalin.essential.calls;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

final class SaveContactClickListener implements View.OnClickListener {
    final EssentialCalls activity;
    final EditText phoneField;
    final EditText nameField;
    final RelativeLayout formLayout;
    final RelativeLayout listLayout;

    SaveContactClickListener(EssentialCalls activity, EditText phoneField, EditText nameField,
            RelativeLayout formLayout, RelativeLayout listLayout) {
        this.activity = activity;
        this.phoneField = phoneField;
        this.nameField = nameField;
        this.formLayout = formLayout;
        this.listLayout = listLayout;
    }

    public final void onClick(View v) {
        // matches("") is true only for an empty string, so a value of just spaces passes; the
        // phone check runs first, so when both fields are empty only the phone message shows.
        if (phoneField.getText().toString().matches("")) {
            activity.showMessage(activity.getString(R.string.please_fill_in_the_contacts_phone_number));
        } else if (nameField.getText().toString().matches("")) {
            activity.showMessage(activity.getString(R.string.please_fill_in_the_contacts_name));
        } else {
            ContactEntry contact = new ContactEntry();
            contact.setName(nameField.getText().toString());
            contact.setNumber(phoneField.getText().toString());
            contact.setMode(1);
            contact.setSecondaryMode(1);
            // The store is written before loadContacts and refreshAdapter, so the reloaded list
            // includes the new contact.
            activity.contactStore.addContact(contact);
            activity.loadContacts();
            activity.refreshAdapter();
            activity.keyboardHelper.hideKeyboard();
            activity.layoutAnimator.fade(formLayout, false);
            listLayout.removeViewAt(activity.customContactIndex);
            activity.customContactIndex = 0;
            if (activity.newInstall) {
                View content = activity.getLayoutInflater().inflate(R.layout.promote_phone_icon, null);
                RelativeLayout mainLayout = (RelativeLayout) activity.findViewById(R.id.main_layout);
                mainLayout.addView(content);

                RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.promote_phone_icon_new);
                activity.layoutAnimator.fade(layout, true);

                Button okButton = (Button) activity.findViewById(R.id.promote_phone_icon_ok_button);
                // Passing this gives the next listener access to the activity through its outer
                // field.
                okButton.setOnClickListener(new PromoteIconOkListener(this, layout));
            }
        }
    }
}
