// Stand-in for Oracle ADF Faces (not served by any registry): the client objects and calls that the beans' scripts
// (ExtendedRenderKitService.addScript) use: AdfPage.PAGE.findComponent and addPartialTargets, AdfActionEvent.queue.
// A component is the page's element of its client id; its events are the posts its own element sends.
function AdfUIComponent(element)
{
  this._element = element;
}

AdfUIComponent.prototype.getClientId = function()
{
  return this._element.id;
};

var AdfPage = {PAGE: {
  /** The component of the client id, or null when the page has none. */
  findComponent: function(clientId)
  {
    var element = document.getElementById(clientId);
    return element ? new AdfUIComponent(element) : null;
  },

  /** Redraws the components: a partial request from the first, which executes it alone and draws only them. */
  addPartialTargets: function()
  {
    var ids = [];
    for (var i = 0; i < arguments.length; i++)
      if (arguments[i])
        ids.push(arguments[i].getClientId());
    if (ids.length > 0)
      jsf.ajax.request(document.getElementById(ids[0]), null, {execute: "@this", render: ids.join(" ")});
  }
}};

var AdfActionEvent = {
  /** The component's action, sent as its press sends it. */
  queue: function(component)
  {
    component._element.click();
  }
};
