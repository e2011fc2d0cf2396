package app.zenrodor.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import app.zenrodor.R;
import app.zenrodor.util.InviteUtil;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * Invite a friend: builds this install's invite link and shares it together with the message in
 * the input field. The link is also shown under the message.
 */
public class InviteActivity extends BaseActivity implements InviteUtil.IInviteUtil {
    @BindView(R.id.eTvInput) EditText mEInput;
    @BindView(R.id.tvSum) TextView mTvSum;

    @Override
    public final int getContentLayout() {
        return R.layout.activity_invite;
    }

    @Override
    public final String getTitleText() {
        return getString(R.string.invite_friends);
    }

    @OnClick(R.id.btnInvite)
    public void onClickInvite() {
        InviteUtil.invite(this);
    }

    /**
     * The link arrives from the link service; a screen already closed shares nothing.
     */
    @Override
    public final void onResult(Uri link) {
        if (isFinishing() || isDestroyed() || link == null) {
            return;
        }
        mTvSum.setText(link.toString());
        String message = mEInput.getText().toString().trim();
        String text = TextUtils.isEmpty(message) ? link.toString() : message + " " + link;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, getString(R.string.invite_friends)));
    }
}
