/*
 * Walks the user through three steps in one layout: step 0 lists the support languages and offers
 * writing or leaving, step 1 edits the report, and step 2 asks for agreement before sending.
 * showStep is where frames switch and the current step is recorded, and onBackPressed uses that
 * step to go back one stage before leaving the screen. The report text is kept in a static field
 * between steps. Sending opens a mail app with the text, report info and app settings, then calls
 * finishWithResult so the screens that opened this one close as well.
 */
package ch.garmevio.common.feedback;

import com.jiu.qcdc.R;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import ch.garmevio.common.tools.Tools;
import lib.common.core.analytics.Analytics;
import lib.common.core.app.AppContext;
import lib.common.core.settings.AppSetting;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * This class shows the second screen of problem reporting.
 *
 */
public class ProblemReportActivity extends ProblemBaseActivity {

  /////////////////////////////////////////////////////
  // Views and Input
  /////////////////////////////////////////////////////

  // Views for screen 0: Disclaimer and info
  private View disclaimerFrame;
  private TextView introTitleView;
  private TextView teamListView;
  private TextView introBodyView;
  private Button writeEmailButton;
  private Button noQuestionButton;

  // Views for screen 1: Editor for report
  private View editorFrame;
  EditText reportEditor;
  private Button editorContinueButton;

  // Views for screen 2: Agreement to send report
  private View agreementFrame;
  private CheckBox agreeCheckBox;
  /**
   * Enables the agreement button only while the box is checked; showStep calls it on entering step
   * 2, so the button matches a checkbox state left over from an earlier visit.
   */
  final void updateContinueState()
  {
    agreementContinueButton.setEnabled(agreeCheckBox.isChecked());
  }

  private Button agreementContinueButton;

  // Bullet for lists
  private static final String bulletMark = Character.toString('\u26AB');

  /////////////////////////////////////////////////////
  // Screen Setup
  /////////////////////////////////////////////////////

  private void findViews() {
    disclaimerFrame = findViewById(R.id.mFrameDisclaimer);
    introTitleView = findViewById(R.id.mTextView1);
    teamListView = findViewById(R.id.mTextView2);
    introBodyView = findViewById(R.id.mTextView3);
    writeEmailButton = findViewById(R.id.mWriteEmail);
    noQuestionButton = findViewById(R.id.mNoQuestion);

    editorFrame = findViewById(R.id.mFrameEditor);
    reportEditor = findViewById(R.id.mReportEditor);
    editorContinueButton = findViewById(R.id.mEditorContinue);

    agreementFrame = findViewById(R.id.mFrameAgreement);
    agreeCheckBox = findViewById(R.id.mAgree);
    agreementContinueButton = findViewById(R.id.mAgreementContinue);
  }

  // Russian support has its own address
  private boolean isRussianLocale() {
    // Returns false if the locale lookup throws, so the default address and language list are
    // used.
    try {
      String lang = Locale.getDefault().getLanguage();
      return lang.equals("ru");
    } catch (Exception ex) {
      return false;
    }
  }

  private void setupIntro() {
    // The list always has six languages, plus a seventh only on Russian-language devices.
    ArrayList<String> languageTeam = new ArrayList<String>(10);
    languageTeam.add("Français");
    languageTeam.add("English");
    languageTeam.add("Español");
    languageTeam.add("Português");
    languageTeam.add("Italiano");
    languageTeam.add("(ein bisschen) Deutsch");
    if (isRussianLocale())
      languageTeam.add("Русский");

    StringBuilder languageList = new StringBuilder();
    // Each language becomes one line, for example the bullet followed by "English" and a newline.
    for (String lang : languageTeam)
      languageList.append(bulletMark + lang + '\n');

    introTitleView.setText(R.string.problem_intro_a_team);
    teamListView.setText(languageList.toString());
    introBodyView.setText(getString(R.string.problem_intro_b) + "\n\n"
            + getString(R.string.thanks_understanding));
  }

  private void setupListeners() {
    writeEmailButton.setOnClickListener(new WriteEmailListener());
    noQuestionButton.setOnClickListener(new NoQuestionListener());
    editorContinueButton.setOnClickListener(new EditorContinueListener());
    agreementContinueButton.setOnClickListener(new SendEmailListener());
  }

  //////////////////////////////////////////////////
  // Editor text kept between steps
  ////////////////////////////////////////////////

  private static String savedReport;

  // This is where we keep track of which step we are in.
  private int step;

  @Override
  public void onBackPressed() {
    // From step 2 the user goes back to the editor and from step 1 to the intro; only at step 0
    // does back leave the screen.
    if (step > 0)
      showStep(step - 1);
    else
      super.onBackPressed();
  }

  //////////////////////////////////////////////////
  // Setup
  //////////////////////////////////////////////////

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.problem_report);
    findViews();
    setupListeners();
    setupIntro();
    showStep(0);

    // We don't want the editor to scroll horizontally
    reportEditor.setOnEditorActionListener(new KeyboardDismissListener(this));
    // Single-line mode with horizontal scrolling off makes long text wrap over the 20 lines, and
    // the Done action lets the keyboard listener react instead of inserting newlines.
    reportEditor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    reportEditor.setSingleLine(true);
    reportEditor.setLines(20);
    reportEditor.setHorizontallyScrolling(false);
    reportEditor.setImeOptions(EditorInfo.IME_ACTION_DONE);
    agreeCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(ProblemReportActivity.this));
  }

  //////////////////////////////////////////////////
  // Screen selection
  //////////////////////////////////////////////////

  private void showStep(int step) {
    // Exactly one frame is visible for step 0, 1 or 2; any other value hides all three.
    this.step = step;
    disclaimerFrame.setVisibility(step == 0 ? View.VISIBLE : View.GONE);
    editorFrame.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
    agreementFrame.setVisibility(step == 2 ? View.VISIBLE : View.GONE);

    if (this.step == 1) {
      // Restores text saved when leaving the editor; savedReport is static, so it also survives
      // into a new instance of this screen.
      reportEditor.setText(savedReport);
      reportEditor.requestFocus();
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      // The soft keyboard is requested after focus so it attaches to the editor.
      imm.showSoftInput(reportEditor, InputMethodManager.SHOW_IMPLICIT);
    }

    // Enable the continue button according to the agreement
    if (step == 2) {
      updateContinueState();
    }
  }

  //////////////////////////////////////////////////
  // Button listeners
  //////////////////////////////////////////////////

  private class WriteEmailListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      showStep(1);
    }
  }

  private class NoQuestionListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      // Result code 10 closes this screen and every list or entry screen that opened it.
      finishWithResult();
    }
  }

  private class EditorContinueListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      // Saved here because returning to step 1 reloads the editor from savedReport.
      savedReport = reportEditor.getText().toString();
      showStep(2);
    }
  }

  private class SendEmailListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      // Russian-language devices mail a separate address; every other locale uses the general one.
      final String target =
              isRussianLocale() ? "support.ru@feedback.example"
                      : "support@feedback.example";
      StringBuilder fullMessage = new StringBuilder();
      // The body starts with the user's text, then one "key: value" line per report info entry and
      // one "AppSetting.name: value" line per setting.
      fullMessage.append(reportEditor.getText() + "\n\n");
      for (Map.Entry<String, String> entry : ((AppContext) getApplication()).getReportInfo().entrySet())
        fullMessage.append(entry.getKey() + ": " + entry.getValue() + "\n");

      for (AppSetting setting : AppContext.getInstance().getAppSettings())
        fullMessage.append("AppSetting." + setting.name + ": " + setting.value + "\n");

      // The subject tag has the form [Android,LANG,app]. For example, ch.garmevio.foo.pro on an
      // English device gives [Android,EN,foo].
      final String devTag =
              "[Android,"
                      + Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault())
                      + ","
                      + getPackageName().replace("ch.garmevio.", "").replace(".free", "")
                              .replace(".pro", "") + "]";

      Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
      emailIntent.setType("text/xml");
      // The mailto data fixes the recipient so that only mail apps handle ACTION_SENDTO.
      emailIntent.setData(Uri.parse("mailto:" + target));
      emailIntent.putExtra(Intent.EXTRA_SUBJECT, devTag + ' '
              + getString(R.string.problem_mail_title));
      emailIntent.putExtra(Intent.EXTRA_TEXT, fullMessage.toString());

      try {
        startActivity(emailIntent);
      } catch (ActivityNotFoundException e) {
        // With no mail app the report stays on screen, and the user is told why.
        Tools.showMessageBox(ProblemReportActivity.this, getString(R.string.no_mail_app));
        return;
      }
      // Reached only when a mail app started, so the screens close after the hand-off and the
      // event is tracked once per send.
      finishWithResult();
      Analytics.trackEvent("ProblemReport", "ProblemUnderstand");
    }
  }
}
