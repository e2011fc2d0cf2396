/*
 * Base for activities whose only content is one fragment: initView swaps the subclass's
 * getFragment() result into the R.id.content container, with the theme flag on and the no-limit
 * flag off.
 */
package app.zenrodor.activity;

import android.app.Fragment;

import app.zenrodor.R;

public abstract class BaseContentActivity extends BaseActivity
{
    @Override
    public void initData()
    {
    }

    @Override
    public void initView()
    {
        getFragmentManager().beginTransaction()
                .replace(R.id.content, getFragment())
                .commit();
    }

    @Override
    public int getContentView()
    {
        return R.layout.base_content_acitivty;
    }

    @Override
    public boolean isTheme()
    {
        return true;
    }

    @Override
    public boolean isNoLimit()
    {
        return false;
    }


    public abstract Fragment getFragment();
}
