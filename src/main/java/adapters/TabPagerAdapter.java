/*
 * Serves fragments and tab titles to a ViewPager from two parallel lists that addFragment fills
 * together, so index pos in getItem and getPageTitle refers to the same tab.
 */
package adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();


    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    public Fragment getItem(int pos) {
        return fragments.get(pos);
    }

    public int getCount() {
        return fragments.size();
    }


    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }


    public CharSequence getPageTitle(int pos) {
        return titles.get(pos);
    }

    /**
     * Delegates to the base class, whose default reports every page as unchanged.
     */
    public int getItemPosition(@NonNull Object obj) {
        return super.getItemPosition(obj);

    }
}
