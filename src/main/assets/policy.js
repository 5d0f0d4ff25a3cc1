// Fills the policy pages' app and company names; PrivacyActivity calls these once a page has loaded.
function fill(cls, text) {
    var e = document.getElementsByClassName(cls);
    for (var i = 0; i < e.length; i++) e[i].textContent = text;
}
function setCompany(name) { fill('company', name); }
function textModify(appName) { fill('app', appName); }
