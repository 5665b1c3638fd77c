/*
 * Builds a dialog list for one ContentItem that lets the user pick a reminder value and choose
 * whether the item goes into the device calendar. onCreateContent loads the item from a reminder
 * or event serial argument, then fills one MergeAdapter with the reminder rows, the calendar rows
 * and a footer spacer, in that order. Choosing a row opens a dialog whose two buttons pick between
 * a path saved through CalendarHelper as the apply-all setting and a path for this item alone.
 * Calendar actions need both calendar permissions, which are requested one at a time. Results are
 * posted on the EventBus and shown as full, dimmed or hidden checkmarks.
 */
package com.selbero.azimov.details;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.data.EventSessionLoader;
import com.selbero.azimov.data.ReminderSessionLoader;
import com.selbero.azimov.common.bus.EventBus;
import com.selbero.azimov.events.ClearReminderEvent;
import com.selbero.azimov.events.SetReminderEvent;
import com.selbero.azimov.permission.PermissionRequest;
import com.selbero.azimov.ui.ContentItem;
import com.selbero.azimov.util.CalendarHelper;
import com.selbero.azimov.util.ViewFactory;

import config.app.values.AppTexts;

import merge.MergeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReminderPickerFragment extends ListBaseFragment {
    /**
     * Reminder value saved through CalendarHelper as the apply-all setting. addReminderOptions
     * loads it, and applyReminder replaces it when the user picks the apply-all button.
     */
    protected int applyAllReminder;
    public ContentItem session;
    /**
     * Parallel arrays from resources: reminderTitles[i] labels reminderValues[i]. Both are indexed
     * by the adapter row position, so the two arrays must have the same length.
     */
    protected String[] reminderTitles = null;
    protected int[] reminderValues = null;
    /**
     * This item's own reminder value, first taken from getPriority. Each row compares its value
     * with this one to decide where the regular checkmark goes.
     */
    public int currentReminder = 0;
    /**
     * Starts from session.isFavorite() and is then set only by the add and remove callbacks;
     * updateCalendarViews reads it.
     */
    protected boolean addedToCalendar = false;
    /**
     * These four views are created in addCalendarOptions and dereferenced by updateCalendarViews,
     * so that method must not run before them.
     */
    protected View addSessionRow = null;
    protected View noEntryRow = null;
    protected View calendarLinkRow = null;
    protected View footerView = null;
    private PermissionRequest writeCalendarPermission = new PermissionRequest(Manifest.permission.WRITE_CALENDAR);
    private PermissionRequest readCalendarPermission = new PermissionRequest(Manifest.permission.READ_CALENDAR);

    /**
     * Asks for one missing calendar permission at a time, write before read, so read is requested
     * only once write is held. Does nothing when both are held or getActivity() returns null. Codes 9 and 10
     * must match the branches in onRequestPermissionsResult.
     */
    private void requestCalendarPermission(boolean hasWrite, boolean hasRead) {
        String message;
        // The first test reads "both permissions are held": !(!hasWrite || !hasRead) equals
        // hasWrite && hasRead.
        if (!(!hasWrite || !hasRead) || getActivity() == null) {
            return;
        }
        if (!hasWrite) {
            message = AppTexts.writeCalendarRationale();
            this.writeCalendarPermission.request(message, this, 9);
            return;
        }
        message = AppTexts.readCalendarRationale();
        this.readCalendarPermission.request(message, this, 10);
    }

    private void postSetReminderEvent(boolean isSet) {
        EventBus.post(new SetReminderEvent(this.session, isSet));
    }

    private ArrayAdapter<String> createReminderAdapter() {
        return new ArrayAdapter<String>(getActivity(), R.layout.row_title_checkmark, R.id.title, this.reminderTitles) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View rowView = super.getView(position, convertView, parent);
                ImageView checkmark = rowView.findViewById(R.id.checkmark);
                // Full alpha unless dimmed below; a recycled row may still carry the dimmed value.
                checkmark.setAlpha(255);
                // Example: with values {0, 5, 15}, an apply-all value of 15 and a current value of
                // 5, row 15 shows the apply-all icon at alpha 40, row 5 the regular icon, and row
                // 0 nothing.
                if (ReminderPickerFragment.this.reminderValues[position] == ReminderPickerFragment.this.applyAllReminder) {
                    checkmark.setVisibility(View.VISIBLE);
                    checkmark.setImageResource(R.drawable.checkmark_applyall);
                    // When this item's value equals the apply-all value, only that row is marked,
                    // using the apply-all icon at full alpha.
                    if (ReminderPickerFragment.this.currentReminder != ReminderPickerFragment.this.applyAllReminder) {
                        checkmark.setAlpha(40);
                    }
                } else {
                    if (ReminderPickerFragment.this.reminderValues[position] == ReminderPickerFragment.this.currentReminder) {
                        checkmark.setVisibility(View.VISIBLE);
                        checkmark.setImageResource(R.drawable.checkmark_regular);
                    } else {
                        checkmark.setVisibility(View.INVISIBLE);
                    }
                }
                // The listener is set again on each getView call, so a recycled row opens the
                // dialog for its current position.
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReminderPickerFragment.this.showReminderDialog(position);
                    }
                });
                return rowView;
            }
        };
    }

    /**
     * Text comes from the session: getIdentifier is the message and getVersion and getPath are the
     * button labels. The positive button calls applyReminder with allReminders true, and the
     * neutral button calls it with false.
     */
    protected void showReminderDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(this.reminderTitles[position]);
        builder.setMessage(this.session.getIdentifier());
        builder.setCancelable(true).create();
        builder.setPositiveButton(this.session.getVersion(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReminderPickerFragment.this.applyReminder(position, true);
            }
        });
        builder.setNeutralButton(this.session.getPath(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReminderPickerFragment.this.applyReminder(position, false);
            }
        });
        builder.show();
    }

    @Override
    protected void initFragmentInfo() {
        this.screenName = "Reminder Picker";
        this.trackScreen = true;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        getDialog().setTitle(R.string.reminders);
        MergeAdapter adapter = new MergeAdapter();
        // reminder_serial wins when both keys are present. Otherwise event_serial is read, and
        // Bundle.getLong returns 0 if that key is absent too.
        if (getArguments().containsKey("reminder_serial")) {
            long serial = getArguments().getLong("reminder_serial");
            this.session = new ReminderSessionLoader(serial).load();
        } else {
            long serial = getArguments().getLong("event_serial");
            this.session = new EventSessionLoader(serial).load();
        }
        // Sections are appended in display order: reminders, calendar rows, then a trailing
        // spacer.
        addReminderOptions(adapter);
        addCalendarOptions(adapter);
        View footer = ViewFactory.createSpacerView(getActivity(), 100);
        adapter.addView(footer);
        setListAdapter(adapter);
    }

    /**
     * One listener serves both buttons. which == BUTTON_POSITIVE takes the alert path and
     * anything else the session-only path. Permissions are checked again on click, and if one is
     * missing this click only requests it.
     */
    protected void showCalendarOptionsDialog(final boolean add) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // add is true for the add-to-calendar row and false for the no-entry row; only the title
        // and message differ, and both use the same button labels.
        if (add) {
            builder.setTitle(this.session.getUrl());
            builder.setMessage(this.session.getLanguage());
        } else {
            builder.setTitle(R.string.no_entry_in_calendar);
            builder.setMessage(this.session.getCategory());
        }
        builder.setCancelable(true).create();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean hasWrite = ReminderPickerFragment.this.writeCalendarPermission.isGranted();
                boolean hasRead = ReminderPickerFragment.this.readCalendarPermission.isGranted();
                if (hasRead && hasWrite) {
                    if (which != DialogInterface.BUTTON_POSITIVE) {
                        ReminderPickerFragment.this.addToCalendar(add, false);
                    } else {
                        ReminderPickerFragment.this.addToCalendar(add, true);
                    }
                } else {
                    ReminderPickerFragment.this.requestCalendarPermission(hasWrite, hasRead);
                }
            }
        };
        builder.setPositiveButton(this.session.getVersion(), listener);
        builder.setNeutralButton(this.session.getPath(), listener);
        builder.show();
    }

    /**
     * Posts a ClearReminderEvent carrying isSet. applyReminder sends true from the save callback
     * and false on the non-apply-all path.
     */
    protected void postCalendarEvent(boolean isSet) {
        EventBus.post(new ClearReminderEvent(this.session, isSet));
    }

    protected void updateCalendarViews() {
        ImageView checkmarkNoEntry = this.noEntryRow.findViewById(R.id.checkmark);
        ImageView checkmarkAddToCalendar = this.addSessionRow.findViewById(R.id.checkmark);
        // getAddedState is the calendar choice saved by setCalendarAdded. A null result skips the
        // apply-all icons, and only this item's own choice gets the regular checkmark.
        Boolean lastAction = CalendarHelper.getAddedState();
        if (lastAction != null) {
            // Example: the saved choice is true and this item is not added. The no-entry row gets
            // the regular check and the add row gets the apply-all icon at alpha 40, just like a
            // reminder row whose value differs from the apply-all value.
            if (lastAction.booleanValue() && !this.addedToCalendar) {
                swapCheckmarks(checkmarkAddToCalendar, checkmarkNoEntry);
            } else if (!lastAction.booleanValue() && this.addedToCalendar) {
                swapCheckmarks(checkmarkNoEntry, checkmarkAddToCalendar);
            } else if (lastAction.booleanValue()) {
                updateCheckmarks(checkmarkAddToCalendar, checkmarkNoEntry, true);
            } else {
                updateCheckmarks(checkmarkNoEntry, checkmarkAddToCalendar, true);
            }
        } else if (this.addedToCalendar) {
            updateCheckmarks(checkmarkAddToCalendar, checkmarkNoEntry, false);
        } else {
            updateCheckmarks(checkmarkNoEntry, checkmarkAddToCalendar, false);
        }
        // The link row and its separator are shown only while the item is added. The link from
        // getCalendarLink fills the added_to_calendar format string, and clicking the row opens
        // the event.
        if (this.addedToCalendar) {
            String calendarLink = CalendarHelper.getCalendarLink(getActivity(), this.session);
            ((TextView) this.calendarLinkRow.findViewById(R.id.title)).setText(getString(R.string.added_to_calendar, calendarLink));
            this.calendarLinkRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CalendarHelper.openCalendarEvent(ReminderPickerFragment.this.getActivity(), ReminderPickerFragment.this.session);
                }
            });
            this.calendarLinkRow.setVisibility(View.VISIBLE);
            this.footerView.setVisibility(View.VISIBLE);
            return;
        }
        this.calendarLinkRow.setVisibility(View.GONE);
        this.footerView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListView listView = getListView();
        if (listView != null) {
            // setPadding takes pixels, so this is 10 px on each side at every screen density.
            listView.setPadding(10, 10, 10, 10);
        }
        View rootView = getView();
        if (rootView != null) {
            // The clear button is hidden and the apply button becomes Done, which only dismisses
            // the dialog; choices take effect right away through the row dialogs.
            rootView.findViewById(R.id.clear_btn).setVisibility(View.GONE);
            rootView.findViewById(R.id.separator).setBackgroundColor(8);
            Button applyButton = rootView.findViewById(R.id.apply_btn);
            applyButton.setText(R.string.done);
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReminderPickerFragment.this.getDialog().dismiss();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reminder, container, false);
    }

    /**
     * Shared by both reminder dialog buttons. currentReminder is set before the branch, so both
     * paths and the redraw use the new value. On the apply-all path applyAllReminder changes at
     * once, while the ClearReminderEvent(true) waits for the save callback. Calling
     * notifyDataSetChanged on the list's adapter, cast to BaseAdapter, then reruns getView so
     * every checkmark is redrawn.
     */
    protected void applyReminder(int index, boolean allReminders) {
        trackAction("Set Reminder", null);
        this.session.markAsRead();
        this.currentReminder = this.reminderValues[index];
        if (allReminders) {
            CalendarHelper.saveReminder(getActivity(), this.currentReminder, new CalendarHelper.OnCalendarSavedListener() {
                @Override
                public void onCalendarSaved() {
                    ReminderPickerFragment.this.postCalendarEvent(true);
                }
            });
            this.applyAllReminder = this.currentReminder;
        } else {
            this.session.isFlagSet(this.currentReminder);
            postCalendarEvent(false);
        }
        ((BaseAdapter) getListView().getAdapter()).notifyDataSetChanged();
    }

    protected void addReminderOptions(MergeAdapter adapter) {
        View headerView = ViewFactory.HeaderView.create(getActivity(), this.session.getAuthor()).build();
        adapter.addView(headerView);
        // Both reminder values are read before the ArrayAdapter exists, because its getView
        // compares every row against them.
        this.currentReminder = this.session.getPriority();
        this.applyAllReminder = CalendarHelper.getApplyAllReminder();
        this.reminderTitles = getActivity().getResources().getStringArray(R.array.reminder_strings);
        this.reminderValues = getActivity().getResources().getIntArray(R.array.reminder_values);
        ArrayAdapter<String> reminderAdapter = createReminderAdapter();
        adapter.addAdapter(reminderAdapter);
    }

    @SuppressLint({"MissingPermission"})
    protected void addCalendarOptions(MergeAdapter adapter) {
        View headerViewAddToCalendar = ViewFactory.HeaderView.create(getActivity(), R.string.add_to_calendar).build();
        adapter.addView(headerViewAddToCalendar);
        // The calendar state comes from isFavorite() on the loaded item.
        this.addedToCalendar = this.session.isFavorite();
        this.noEntryRow = View.inflate(getActivity(), R.layout.row_title_checkmark, null);
        ((TextView) this.noEntryRow.findViewById(R.id.title)).setText(R.string.no_entry_in_calendar);
        this.noEntryRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderPickerFragment.this.showCalendarOptionsDialog(false);
            }
        });
        this.addSessionRow = View.inflate(getActivity(), R.layout.row_title_checkmark, null);
        ((TextView) this.addSessionRow.findViewById(R.id.title)).setText(R.string.add_this_session_to_calendar);
        this.addSessionRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderPickerFragment.this.showCalendarOptionsDialog(true);
            }
        });
        // Created before the permission check because updateCalendarViews toggles their
        // visibility.
        this.calendarLinkRow = View.inflate(getActivity(), R.layout.row_calendar_link, null);
        this.footerView = ViewFactory.createSeparator(getActivity());
        // Without both permissions one of them is requested and updateCalendarViews is skipped, so
        // the checkmarks keep their inflated state. onRequestPermissionsResult only records the
        // result and does not redraw.
        boolean hasWrite = this.writeCalendarPermission.isGranted();
        boolean hasRead = this.readCalendarPermission.isGranted();
        if (!hasRead || !hasWrite) {
            requestCalendarPermission(hasWrite, hasRead);
        } else {
            updateCalendarViews();
        }
        // The list order is: no-entry row, separator, add row, footer separator, link row.
        adapter.addView(this.noEntryRow);
        adapter.addView(ViewFactory.createSeparator(getActivity()));
        adapter.addView(this.addSessionRow);
        adapter.addView(this.footerView);
        adapter.addView(this.calendarLinkRow);
    }

    /**
     * There are four paths, set by add (add or remove) and withAlert. With withAlert the
     * CalendarHelper call gets no item list, and its callback also saves the choice through
     * setCalendarAdded and posts SetReminderEvent(true). Without it the one-item list is passed
     * and the event carries false. Every callback sets addedToCalendar before updateCalendarViews,
     * so the redraw sees the new state.
     */
    protected void addToCalendar(boolean add, boolean withAlert) {
        trackAction("Add to calendar", null);
        this.session.clearDownload();
        // The one-item list is passed only to the non-alert add and remove calls.
        List<ContentItem> list = new ArrayList<>();
        list.add(this.session);
        if (add) {
            if (withAlert) {
                CalendarHelper.addEvent(getActivity(), new CalendarHelper.OnCalendarAddedListener() {
                    @SuppressLint({"MissingPermission"})
                    @Override
                    public void onCalendarAdded() {
                        ReminderPickerFragment.this.addedToCalendar = true;
                        CalendarHelper.setCalendarAdded(true);
                        ReminderPickerFragment.this.updateCalendarViews();
                        ReminderPickerFragment.this.postSetReminderEvent(true);
                    }
                });
                return;
            } else {
                CalendarHelper.addEvent(getActivity(), new CalendarHelper.OnCalendarAddedListener() {
                    @SuppressLint({"MissingPermission"})
                    @Override
                    public void onCalendarAdded() {
                        ReminderPickerFragment.this.addedToCalendar = true;
                        ReminderPickerFragment.this.updateCalendarViews();
                        ReminderPickerFragment.this.postSetReminderEvent(false);
                    }
                }, list);
                return;
            }
        }
        if (withAlert) {
            CalendarHelper.removeEvent(getActivity(), new CalendarHelper.OnCalendarRemovedListener() {
                @SuppressLint({"MissingPermission"})
                @Override
                public void onCalendarRemoved() {
                    ReminderPickerFragment.this.addedToCalendar = false;
                    CalendarHelper.setCalendarAdded(false);
                    ReminderPickerFragment.this.updateCalendarViews();
                    ReminderPickerFragment.this.postSetReminderEvent(true);
                }
            });
        } else {
            CalendarHelper.removeEvent(getActivity(), new CalendarHelper.OnCalendarRemovedListener() {
                @SuppressLint({"MissingPermission"})
                @Override
                public void onCalendarRemoved() {
                    ReminderPickerFragment.this.addedToCalendar = false;
                    ReminderPickerFragment.this.updateCalendarViews();
                    ReminderPickerFragment.this.postSetReminderEvent(false);
                }
            }, list);
        }
    }

    /**
     * True selects the apply-all icon and false the regular one. Alpha is reset to 255 because
     * swapCheckmarks may have dimmed the same view.
     */
    protected void updateCheckmarks(ImageView visibleCheckmark, ImageView invisibleCheckmark, boolean isApplyAll) {
        visibleCheckmark.setVisibility(View.VISIBLE);
        if (isApplyAll) {
            visibleCheckmark.setImageResource(R.drawable.checkmark_applyall);
        } else {
            visibleCheckmark.setImageResource(R.drawable.checkmark_regular);
        }
        visibleCheckmark.setAlpha(255);
        invisibleCheckmark.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows both rows: the regular icon marks this item's own choice, and the apply-all icon marks
     * the saved choice, dimmed to alpha 40 as on a reminder row that differs from the apply-all
     * value.
     */
    protected void swapCheckmarks(ImageView checkmarkApplyAll, ImageView checkmarkRegular) {
        checkmarkRegular.setVisibility(View.VISIBLE);
        checkmarkRegular.setImageResource(R.drawable.checkmark_regular);
        checkmarkApplyAll.setVisibility(View.VISIBLE);
        checkmarkApplyAll.setImageResource(R.drawable.checkmark_applyall);
        checkmarkApplyAll.setAlpha(40);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 9 and 10 are the ones requestCalendarPermission uses; any other code is only
        // passed to super.
        if (requestCode == 9) {
            this.writeCalendarPermission.handleResult(grantResults);
        } else if (requestCode == 10) {
            this.readCalendarPermission.handleResult(grantResults);
        }
    }
}
